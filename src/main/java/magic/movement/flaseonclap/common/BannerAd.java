package magic.movement.flaseonclap.common;

/**
 * One banner of the exit screen's dialog: the image it shows and the link a tap opens.
 */
public class BannerAd {

    /**
     * Both values are taken as the server sent them in "image_url" and "link_url", and they never
     * change after parsing.
     */
    private final String imageUrl;
    private final String linkUrl;

    public BannerAd(String imageUrl, String linkUrl) {
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
