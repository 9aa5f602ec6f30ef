package com.draroren.xqjyp.entity;

import java.util.List;

/** Answer of Food/NutritionList, read by Gson. */
public class NutritionListBean {

    private List<NutritionEntity> data;

    public List<NutritionEntity> getData() {
        return data;
    }

    public static class NutritionEntity {
    }
}
