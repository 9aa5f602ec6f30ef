/*
 * Public mutable fields with no accessors, so any code may change them.
 */
package com.draroren.xqjyp.entity;

public class ProfessorBean {
    public int id;
    public String nickName;
    public String professorName;
    public String professorPic;
}
