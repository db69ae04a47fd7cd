package com.britetro.panoramauser.response;

import com.google.gson.annotations.SerializedName;

/**
 * The panel's answer to a sign-in: status "success" with the account, else a message.
 */
public class LoginResponse {
    public String status;
    public String message;
    @SerializedName("user_info")
    public UserInfo userInfo;

    public static class UserInfo {
        @SerializedName("exp_date")
        public String expDate;
        @SerializedName("created_at")
        public String createdAt;
        @SerializedName("is_trial")
        public String isTrial;
    }
}
