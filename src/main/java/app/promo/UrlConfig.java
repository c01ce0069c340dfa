package app.promo;

/**
 * Holds five strings, all set together in the constructor; the fields are public and can be
 * changed later.
 */
public class UrlConfig {
    public UrlConfig(String primaryUrl, String appId, String fallbackUrl, String adUnitId, String extraParam) {
        this.primaryUrl = primaryUrl;
        this.appId = appId;
        this.fallbackUrl = fallbackUrl;
        this.adUnitId = adUnitId;
        this.extraParam = extraParam;
    }
    public String primaryUrl;
    public String appId;
    public String fallbackUrl;
    public String adUnitId;
    public String extraParam;
}
