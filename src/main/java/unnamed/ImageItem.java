/*
 * Holds one image's file path and its album's bucket id; only the path can be read back.
 */
package unnamed;

/**
 * 图片
 */
public class ImageItem
{
    private int bucketId;
    private String path;


    public void setBucketId(int bucketId)
    {
        this.bucketId = bucketId;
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
