/*
 * Holds a face's rectangle, sex, age, liveness value and name, all set through the constructor.
 * Only the rectangle can be read or replaced later.
 */
package com.galdania.facelib.feature;

import android.graphics.Rect;

/**
 * 人脸识别数据对象，包括头框、年龄、性别以及活体信息
 */

public class FaceData {

  /**
   * 人脸框位置
   */
  private Rect rect;
  /**
   * 性别
   */
  private int sex;
  /**
   * 年龄
   */
  private int age;
  /**
   * 活体信息
   */
  private int liveness;
  /**
   * 名字
   */
  private String name;

  /**
   * Stores the Rect by reference, so later changes to that object show through getRect.
   */
  public FaceData(Rect rect, int sex, int age, int liveness, String name) {
    this.rect = rect;
    this.sex = sex;
    this.age = age;
    this.liveness = liveness;
    this.name = name;
  }

  public Rect getRect() {
    return rect;
  }

  public void setRect(Rect rect) {
    this.rect = rect;
  }

}
