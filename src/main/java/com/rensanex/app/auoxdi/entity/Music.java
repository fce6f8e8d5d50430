/*
 * Holds one music entry as plain mutable data: a name and a string id, the id and name of its
 * directory, and several integer values, all stored exactly as given with no checks. A caller
 * fills it through the all-fields constructor, or through the no-arg constructor and the setters,
 * and reads it back through the getters. toString prints every field for logs.
 */
package com.rensanex.app.auoxdi.entity;

/**
 * 音乐实体类
 */
public class Music extends Entity {


    /*变量声明----------------------------------------*/
    private String musicName;//歌曲名称
    private int packageDi;//相对于当前目录的路径
    /**
     * Stored on its own and never computed from musicName, so code that changes the name must set
     * this value too.
     */
    private int musicNameLength; //歌曲名格式长度
    private int musicTagLength;//后缀长度
    private String musicId;//音乐id
    private int musicDirId;//音乐文件id
    /**
     * Likewise independent of musicDirName; this class does not keep the two in step.
     */
    private int musicDirNameLength;//音乐文件名长度
    private String musicDirName;//音乐目录名
    /*封装---------------------------------------------*/

    public Music(String musicName, int packageDi, int musicNameLength, int musicTagLength, String musicId, int musicDirId, int musicDirNameLength, String musicDirName) {
        // Arguments are stored as passed, so a null string stays null and later prints as null in
        // toString.
        this.musicName = musicName;
        this.packageDi = packageDi;
        this.musicNameLength = musicNameLength;
        this.musicTagLength = musicTagLength;
        this.musicId = musicId;
        this.musicDirId = musicDirId;
        this.musicDirNameLength = musicDirNameLength;
        this.musicDirName = musicDirName;
    }

    /**
     * Leaves strings null and ints zero until the setters run.
     */
    public Music() {
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public int getPackageDi() {
        return packageDi;
    }

    public void setPackageDi(int packageDi) {
        this.packageDi = packageDi;
    }

    public int getMusicNameLength() {
        return musicNameLength;
    }

    public void setMusicNameLength(int musicNameLength) {
        this.musicNameLength = musicNameLength;
    }

    public int getMusicTagLength() {
        return musicTagLength;
    }

    public void setMusicTagLength(int musicTagLength) {
        this.musicTagLength = musicTagLength;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public int getMusicDirId() {
        return musicDirId;
    }

    public void setMusicDirId(int musicDirId) {
        this.musicDirId = musicDirId;
    }

    public int getMusicDirNameLength() {
        return musicDirNameLength;
    }

    public void setMusicDirNameLength(int musicDirNameLength) {
        this.musicDirNameLength = musicDirNameLength;
    }

    public String getMusicDirName() {
        return musicDirName;
    }

    public void setMusicDirName(String musicDirName) {
        this.musicDirName = musicDirName;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and ints are bare, e.g. musicName='a', packageDi=0.
        return "Music{" +
                "musicName='" + musicName + '\'' +
                ", packageDi=" + packageDi +
                ", musicNameLength=" + musicNameLength +
                ", musicTagLength=" + musicTagLength +
                ", musicId='" + musicId + '\'' +
                ", musicDirId=" + musicDirId +
                ", musicDirNameLength=" + musicDirNameLength +
                ", musicDirName='" + musicDirName + '\'' +
                '}';
    }
}
