/*
 * Records one performance entry: its id, content text, date, teacher name, class id, class name
 * and a raw list of students. The only constructor takes no arguments and starts the student list
 * empty. Every other field stays null until its setter runs. Equality compares perforId values.
 */
package com.selberix.bajx.entity;

import java.util.ArrayList;
import java.util.List;

public class Performance
{
    private String perfoContent;
    private String perforDate;
    /**
     * This is a raw List, so its element type is not checked, and readers must cast the elements
     * they take out.
     */
    private List studentLists;
    private String perforId;
    private String teacherName;
    private String classId;
    private String className;

    public Performance()
    {
        studentLists = new ArrayList();
    }

    /**
     * The argument must be a Performance with a non-null perforId, or the cast or the call throws.
     * A null perforId on this object gives false.
     */
    public boolean equals(Object o)
    {
        return ((Performance) o).perforId.equals(getPerforId());
    }

    public String getClassId()
    {
        return classId;
    }

    public String getClassName()
    {
        return className;
    }

    public String getPerfoContent()
    {
        return perfoContent;
    }

    public String getPerforDate()
    {
        return perforDate;
    }

    public String getPerforId()
    {
        return perforId;
    }

    public List getStudentLists()
    {
        return studentLists;
    }

    public String getTeacherName()
    {
        return teacherName;
    }

    public void setClassId(String classId)
    {
        this.classId = classId;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public void setPerfoContent(String perfoContent)
    {
        this.perfoContent = perfoContent;
    }

    public void setPerforDate(String perforDate)
    {
        this.perforDate = perforDate;
    }

    public void setPerforId(String perforId)
    {
        this.perforId = perforId;
    }

    public void setStudentLists(List studentLists)
    {
        this.studentLists = studentLists;
    }

    public void setTeacherName(String teacherName)
    {
        this.teacherName = teacherName;
    }

}
