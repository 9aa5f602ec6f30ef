/*
 * Binds each NutritionEntity to a nutrition_rv_item row, with the nutrient's name in one text view
 * and its intake, standard and unit in the other. The rows only display data and have no click
 * handling.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.NutritionListBean.NutritionEntity;

import java.util.List;

/** One row a nutrient: its name, and the amount taken in against the standard. */
public class NutritionAdapter extends RecyclerView.Adapter<NutritionAdapter.NutritionViewHolder> {

    private Context context;
    private List<NutritionEntity> nutrients;

    public NutritionAdapter(Context context, List<NutritionEntity> nutrients) {
        this.context = context;
        this.nutrients = nutrients;
    }

    @Override
    public int getItemCount() {
        return nutrients.size();
    }

    @Override
    public NutritionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NutritionViewHolder(LayoutInflater.from(context).inflate(R.layout.nutrition_rv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NutritionViewHolder holder, int position) {
        NutritionEntity nutrient = nutrients.get(position);
        holder.nameText.setText(nutrient.getName());
        // Example: intake 35, standard 50 and unit "g" show "35 / 50 g". The values are joined
        // exactly as the getters return them, without rounding.
        holder.valueText.setText(nutrient.getIntake() + " / " + nutrient.getStandard() + " " + nutrient.getUnit());
    }

    /**
     * Static, because binding happens in the adapter and the holder needs no outer reference.
     */
    static class NutritionViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView valueText;

        NutritionViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_nutrition_name);
            valueText = (TextView) view.findViewById(R.id.tv_nutrition_value);
        }
    }
}
