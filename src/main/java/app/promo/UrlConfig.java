/*
 * Holds five public strings that the constructor sets in argument order, with no checks or
 * behaviour of its own.
 */
package app.promo;

public class UrlConfig {
    public UrlConfig(String bannerUrl, String appName, String iconUrl, String packageName, String description) {
        this.bannerUrl = bannerUrl;
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
        this.description = description;
    }
    public String bannerUrl;
    public String appName;
    public String iconUrl;
    public String packageName;
    public String description;
}
