package com.draroren.xqjyp.entity;

import java.util.List;

/** Answer of Food/NutritionList, read by Gson. */
public class NutritionListBean {

    private List<NutritionEntity> data;

    public List<NutritionEntity> getData() {
        return data;
    }

    /** One nutrient of the nursery's meals: the amount taken in against the standard, in unit. */
    public static class NutritionEntity {
        private String name;
        private String intake;
        private String standard;
        private String unit;

        public String getName() {
            return name;
        }

        public String getIntake() {
            return intake;
        }

        public String getStandard() {
            return standard;
        }

        public String getUnit() {
            return unit;
        }
    }
}
