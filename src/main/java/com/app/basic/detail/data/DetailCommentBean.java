/*
 * Plain holder for one comment on a program: text, avatar, nickname, score and zanNum, all
 * strings.
 */
package com.app.basic.detail.data;

public class DetailCommentBean {
    public String programSid;
    public String comment;
    public String  avatar;
    public String  nickName;
    public String score;
    public String zanNum;

    @Override
    public String toString() {
        // Each field is quoted, so a null field prints as 'null' in quotes.
        return "DetailCommentBean{" +
                "programSid='" + programSid + '\'' +
                ", comment='" + comment + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nickName='" + nickName + '\'' +
                ", score='" + score + '\'' +
                ", zanNum='" + zanNum + '\'' +
                '}';
    }
}
