/*
 * Serializable holder for one photo album: its id, display name, cover image path, folder path and
 * the PhotoInfo items it contains. It has getters and setters only, and no field is set at
 * construction.
 */
package com.selberix.bajx.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 相册实体类
 */
public class AlbumInfo implements Serializable {
    /**
     * A fixed stream version lets data serialized with this field layout be read back.
     */
    private static final long serialVersionUID = 1L;
    // 相薄ID
    private int image_id;
    // 相薄名称
    private String name_album;
    // 封面图片地址
    private String path_absolute;
    // 相册文件夹
    private String path_file;
    //图片集合
    private List<PhotoInfo> list;
    /**
     * @return the list
     */
    public List<PhotoInfo> getList() {
        return list;
    }

    /**
     * @param list
     *            the list to set
     */
    public void setList(List<PhotoInfo> list) {
        // Stores the caller's list reference as is, so later changes to that list show through
        // getList.
        this.list = list;
    }

    public String getName_album() {
        return name_album;
    }

    public String getPath_absolute() {
        return path_absolute;
    }

    public String getPath_file() {
        return path_file;
    }

    public void setName_album(String name_album) {
        this.name_album = name_album;
    }

    public void setPath_absolute(String path_absolute) {
        this.path_absolute = path_absolute;
    }

    public void setPath_file(String path_file) {
        this.path_file = path_file;
    }

    public int getImage_id() {
        return image_id;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }
}
