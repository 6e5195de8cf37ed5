package unnamed;

/**
 * 图片
 */
public class ImageItem
{
    /**
     * AlbumLoader stores the album's bucket id here, not a per-image id.
     */
    private int id;
    private String path;


    public void setId(int id)
    {
        this.id = id;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

}
