/*
 * Binds one RecipeBean.Data to an item_recipe row. The category is shown one character per line on
 * one of three backgrounds, which cycle by row position. The foods text is shown unchanged. The
 * holder looks up both text views once, when it is created.
 */
package com.draroren.xqjyp.func.home.recipe

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draroren.xqjyp.R
import com.draroren.xqjyp.entity.RecipeBean
import me.drakeet.multitype.ItemViewBinder

class RecipeViewBinder :ItemViewBinder<RecipeBean.Data, RecipeViewBinder.RecipeViewHolder>() {
    override fun onBindViewHolder(holder: RecipeViewHolder, recipe: RecipeBean.Data) {
        // split("") surrounds the characters with empty pieces, so "ab" gives "", "a", "b", "",
        // and the filter then leaves "a" and "b", joined as "a\nb".
        holder.categoryView.run {
            val ctx = context
            // Rows 0, 3 and 6 get bg_recipe_0, and row 4 gets bg_recipe_1. A negative position
            // would give a negative remainder, match no branch and keep the recycled view's
            // earlier background.
            when(getPosition(holder) % 3){
                0 -> background = ContextCompat.getDrawable(ctx, R.drawable.bg_recipe_0);
                1 -> background = ContextCompat.getDrawable(ctx, R.drawable.bg_recipe_1);
                2 -> background = ContextCompat.getDrawable(ctx, R.drawable.bg_recipe_2);
            }
            // one character per line
            text = recipe.category.split("")
                    .filter { it.isNotEmpty() }
                    .joinToString(separator = "\n")
        }

        holder.foodsView.text = recipe.foods
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecipeViewHolder {
        val root = inflater.inflate(R.layout.item_recipe, parent, false)
        return RecipeViewHolder(root)
    }

    /**
     * Both views are found once per holder, and RecyclerView reuses the holder for many rows.
     */
    class RecipeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val categoryView: TextView = itemView.findViewById(R.id.tv_category)
        val foodsView: TextView = itemView.findViewById(R.id.tv_foods)
    }

}
