/*
 * Response shape for a new reply, holding one int.
 */
package unnamed;

/**
 * 添加回复
 */
public class AddReplyResponse {
    @nv(a = "data")
    public int data;

}
