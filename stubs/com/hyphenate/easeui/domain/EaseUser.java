package com.hyphenate.easeui.domain;

/** Stand-in for EaseUI's user: user name, avatar URL, nickname and initial letter. */
public class EaseUser {
    private final String username;
    private String avatar;
    private String nickname;
    private String initialLetter;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Stays null until set in this stub, whereas EaseUI's EaseUser works the letter out from the
     * name.
     */
    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }
}
