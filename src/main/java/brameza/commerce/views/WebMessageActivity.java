package brameza.commerce.views;

/**
 * Opens the page of the extra "url".
 */
public class WebMessageActivity extends WebOpenBeanAppActivity {
    @Override
    protected String buildUrl() {
        return getIntent().getStringExtra("url");
    }
}
