/*
 * Binds each RelationDetailBean to a simple_list_item row whose root view is a single TextView.
 * The row shows the bean's class_name value and the parent phone, separated by two spaces. Each
 * holder listens to its own row and, when a listener is set, passes that listener the bean at the
 * row's current adapter position.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.RelationListBean.RelationDetailBean;

import java.util.List;

/**
 * Lists the child's relatives (relation and phone) and hands a tapped row to the listener.
 */
public class RelationListAdapter extends RecyclerView.Adapter<RelationListAdapter.RelationViewHolder> {

    private Context context;
    private List<RelationDetailBean> relations;
    private OnRelationClickListener listener;

    public RelationListAdapter(Context context, List<RelationDetailBean> relations) {
        this.context = context;
        this.relations = relations;
    }

    public void setOnRelationClickListener(OnRelationClickListener onRelationClickListener) {
        listener = onRelationClickListener;
    }

    public interface OnRelationClickListener {
        void onRelationClick(View view, RelationDetailBean relationDetail);
    }

    @Override
    public int getItemCount() {
        return relations.size();
    }

    @Override
    public RelationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item must have a TextView as its root, because the holder casts the row view
        // itself.
        return new RelationViewHolder(LayoutInflater.from(context).inflate(R.layout.simple_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RelationViewHolder holder, int position) {
        RelationDetailBean relation = relations.get(position);
        // Example: class_name "Mother" and phone 123 give "Mother  123".
        holder.text.setText(relation.getClass_name() + "  " + relation.getParentstel());
    }

    class RelationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView text;

        RelationViewHolder(View itemView) {
            super(itemView);
            // The row view is the text view itself, so no child lookup is needed.
            text = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while no listener is set. The bean is looked up at click time, so
            // the listener gets the relation that is at that position now.
            if (listener != null) {
                listener.onRelationClick(v, relations.get(getAdapterPosition()));
            }
        }
    }
}
