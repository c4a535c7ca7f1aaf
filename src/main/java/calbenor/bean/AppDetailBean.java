package calbenor.bean;

/**
 * The "obj" of an appDetail answer: the SIM applet app with the given aid.
 */
public class AppDetailBean {

    private String aid;
    private String appName;

    public String getAppName() {
        return appName;
    }
}
