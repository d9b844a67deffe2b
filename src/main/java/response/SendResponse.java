package response;

/**
 * Outcome of one upload: the HTTP status, HttpUtil's result code and the response body.
 * status is the "status" field of the body when the server sent one.
 */
public class SendResponse {
    public int httpStatus;
    public int resultCode;
    public String body;
    public String status;
}
