/*
 * Holds the state of one post being written: the post type and thread ids read from the launching
 * Intent, the chosen tag, and the upload result for each image file. parseIntent settles the type
 * once and falls back when a required id is missing. The presenter then reads and updates the tag
 * and the image map through the getters and setters.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PostModelImpl implements PostContract.PostModel {
    private PostType postType;
    private String tid;
    private String replyId;
    private String tagName;
    private String tagId;
    /**
     * Uploaded content for each image file; getImageMap hands out this same map, so the
     * presenter's removals and additions change it directly.
     */
    private Map<File, String> imageContents = new HashMap<>();

    @Override
    public void parseIntent(Intent intent){
        PostType type = (PostType) intent.getSerializableExtra("KEY_TYPE");
        String name = intent.getStringExtra("KET_TAG_NAME");
        String id = intent.getStringExtra("KET_TAG_ID");
        String tid = intent.getStringExtra("KET_TID");
        String replyId = intent.getStringExtra("KET_REPLY_ID");
        // POST keeps the incoming tag only when both name and id are non-empty; REPLY needs a tid
        // or becomes POST; NEW_ANSWER needs a tid or becomes NEW_QUESTION; a null or any other
        // type becomes POST.
        if(type == PostContract.PostModel.PostType.POST) {
            postType = PostContract.PostModel.PostType.POST;
            if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
                tagName = name;
                tagId = id;
            }
        }else if(type == PostContract.PostModel.PostType.REPLY) {
            if(TextUtils.isEmpty(tid)) {
                postType = PostContract.PostModel.PostType.POST;
            }else {
                postType = PostContract.PostModel.PostType.REPLY;
                this.tid = tid;
                // replyId is taken as given and may be null.
                this.replyId = replyId;
            }
        }else if(type == PostContract.PostModel.PostType.NEW_ANSWER) {
            if(TextUtils.isEmpty(tid)) {
                postType = PostContract.PostModel.PostType.NEW_QUESTION;
            }else {
                postType = PostContract.PostModel.PostType.NEW_ANSWER;
                this.tid = tid;
            }
        }else if(type == PostContract.PostModel.PostType.NEW_QUESTION) {
            postType = PostContract.PostModel.PostType.NEW_QUESTION;
        }else{
            postType = PostContract.PostModel.PostType.POST;
        }
    }

    @Override
    public PostType getPostType() {
        return postType;
    }

    @Override
    public String getTid() {
        return tid;
    }

    @Override
    public String getReplyId() {
        return replyId;
    }

    @Override
    public String getTagName() {
        return tagName;
    }

    @Override
    public String getTagId() {
        return tagId;
    }

    @Override
    public int getImageCount() {
        return imageContents == null ? 0 : imageContents.size();
    }

    @Override
    public void setTagName(String s) {
        this.tagName = s;
    }

    @Override
    public void setTagId(String s) {
        this.tagId = s;
    }

    @Override
    public void putImageContent(File file, String content) {
        // Removing first means the stored key is replaced by this File object as well as the
        // value.
        if (imageContents.containsKey(file)) {
            imageContents.remove(file);
        }
        imageContents.put(file, content);
    }

    @Override
    public String findImageContent(String imgPath) {
        // Linear search by absolute path. Example: a key with the path /sdcard/a.jpg matches
        // /sdcard/a.jpg, and a path with no match gives an empty string, not null.
        for (Map.Entry<File, String> entry : imageContents.entrySet()) {
            if (TextUtils.equals(entry.getKey().getAbsolutePath(), imgPath)) {
                return entry.getValue();
            }
        }
        return "";
    }

    @Override
    public Map<File, String> getImageMap() {
        return imageContents;
    }
}
