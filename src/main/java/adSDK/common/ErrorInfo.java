package adSDK.common;

import com.google.gson.Gson;

/**
 * Result sent to the game as JSON: errCode 0 is success. Null fields are left out.
 */
public class ErrorInfo {
    public int errCode;
    public String errMsg;
    public String data;

    public ErrorInfo(int errCode, String errMsg, String data) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.data = data;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
