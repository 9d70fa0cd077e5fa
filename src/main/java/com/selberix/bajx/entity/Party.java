/*
 * Pairs an id and a name with a checked flag, and implements Serializable so it can be written as
 * an object.
 */
package com.selberix.bajx.entity;

import java.io.Serializable;

public class Party implements Serializable
{
    private String id;
    private String name;
    private boolean ischeck;

    /**
     * ischeck keeps its default of false.
     */
    public Party(String id, String name)
    {
        this.id = id;
        this.name = name;
    }

    /**
     * The Boolean argument is auto-unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public Party(String id, String name, Boolean isCheck)
    {
        this.id = id;
        this.name = name;
        this.ischeck = isCheck;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public boolean isIscheck()
    {
        return ischeck;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setIscheck(boolean ischeck)
    {
        this.ischeck = ischeck;
    }

    public void setName(String name)
    {
        this.name = name;
    }

}
