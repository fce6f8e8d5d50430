/*
 * Holds one music directory as plain mutable data: id, name, a separate name-length value, a song
 * count and an optional device id. It has getters, setters and a toString that prints all five
 * fields.
 */
package com.rensanex.app.auoxdi.entity;

/**
 * 音乐目录实体类
 */
public class MusicDir extends Entity {

    /*变量声明----------------------------------------*/
    private int id;//歌曲目录id
    /**
     * Stored independently of dirName, so updating one does not update the other.
     */
    private int dirNameLength;//目录名的长度
    private String dirName;//歌曲目录名
    private int musicCount;//目录下歌曲的数量

    /**
     * Only the five-argument constructor or the setter fills this; otherwise it stays null.
     */
    private String deviceId;


    /*封装---------------------------------------------*/

    public MusicDir(int id, int dirNameLength, String dirName, int musicCount) {
        // Leaves deviceId null, which toString prints as deviceId='null'.
        this.id = id;
        this.dirNameLength = dirNameLength;
        this.dirName = dirName;
        this.musicCount = musicCount;
    }



    /**
     * Every int starts at zero and every string at null.
     */
    public MusicDir() {
    }

    public MusicDir(int id, int dirNameLength, String dirName, int musicCount, String deviceId) {
        this.id = id;
        this.dirNameLength = dirNameLength;
        this.dirName = dirName;
        this.musicCount = musicCount;
        this.deviceId = deviceId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDirNameLength() {
        return dirNameLength;
    }

    public void setDirNameLength(int dirNameLength) {
        this.dirNameLength = dirNameLength;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // musicCount is printed as stored and is not checked against any list of songs.
        return "MusicDir{" +
                "id=" + id +
                ", dirNameLength=" + dirNameLength +
                ", dirName='" + dirName + '\'' +
                ", musicCount=" + musicCount +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }
}
