package adapters;

/**
 * One content of the contents tab: its texts and the addresses of its instruction PDF, code,
 * video and picture. Any of them is null when the document lacks it.
 */
public final class ContentItem {
    public String title;
    public String description;
    public String instruction;
    public String code;
    public String youtube;
    public String image;
}
