package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.fb.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Umeng feedback SDK's FeedbackAgent. There is no feedback server: the agent
 * keeps the conversation, the user info, the welcome text and what was last sent in the app's
 * preferences ("umeng_feedback"), and sync hands back what it holds.
 */
public class FeedbackAgent {
    private static final String PREFS = "umeng_feedback";
    private static final String KEY_CONVERSATION_ID = "conversation_id";
    private static final String KEY_REPLIES = "replies_";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_USER_INFO_SENT = "user_info_sent";
    private static final String KEY_WELCOME = "welcome";
    private static final String KEY_AUDIO = "audio";

    private static final Gson gson = new Gson();

    /** One line of a conversation; type is Reply.TYPE_USER or Reply.TYPE_DEV. */
    public static class Reply {
        public static final String TYPE_USER = "user_reply";
        public static final String TYPE_DEV = "dev_reply";

        public final String content;
        public final String type;
        public final long createdAt;

        public Reply(String content, String type, long createdAt) {
            this.content = content;
            this.type = type;
            this.createdAt = createdAt;
        }
    }

    /** The messages of one conversation, oldest first. */
    public class Conversation {
        private final String id;

        Conversation(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public List<Reply> getReplyList() {
            List<Reply> replies = gson.fromJson(prefs.getString(KEY_REPLIES + id, "[]"),
                    new TypeToken<List<Reply>>() {}.getType());
            return replies != null ? replies : new ArrayList<Reply>();
        }

        public void addUserReply(String content) {
            List<Reply> replies = getReplyList();
            replies.add(new Reply(content, Reply.TYPE_USER, System.currentTimeMillis()));
            prefs.edit().putString(KEY_REPLIES + id, gson.toJson(replies)).apply();
        }
    }

    private final SharedPreferences prefs;

    public FeedbackAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The conversation the feedback screen opens; made on first use. */
    public synchronized Conversation getDefaultConversation() {
        String id = prefs.getString(KEY_CONVERSATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_CONVERSATION_ID, id).apply();
        }
        return new Conversation(id);
    }

    public Conversation getConversationById(String id) {
        return new Conversation(id);
    }

    /** With no server to fetch replies from, this returns the default conversation as it is. */
    public List<Reply> sync() {
        return getDefaultConversation().getReplyList();
    }

    public void closeAudioFeedback() {
        prefs.edit().putBoolean(KEY_AUDIO, false).apply();
    }

    public void setWelcomeInfo(String welcome) {
        prefs.edit().putString(KEY_WELCOME, welcome).apply();
    }

    public String getWelcomeInfo() {
        return prefs.getString(KEY_WELCOME, null);
    }

    /** The stored user info, or null if none was set. */
    public UserInfo getUserInfo() {
        return gson.fromJson(prefs.getString(KEY_USER_INFO, null), UserInfo.class);
    }

    public void setUserInfo(UserInfo info) {
        prefs.edit().putString(KEY_USER_INFO, gson.toJson(info)).apply();
    }

    /** Sends the stored user info; false when there is none. What was sent is kept. */
    public boolean updateUserInfo() {
        String info = prefs.getString(KEY_USER_INFO, null);
        if (info == null) {
            return false;
        }
        prefs.edit().putString(KEY_USER_INFO_SENT, info).apply();
        return true;
    }
}
