/*
 * Binds ContactTeacherBean items to contact_rv_item rows with name, phone, e-mail and WeChat text,
 * and an avatar chosen by user type. Rows have no click handling, and the display order is the
 * order of the list passed in, which is kept by reference.
 */
package com.draroren.xqjyp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.entity.ContactTeacherBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The contact list: the nursery's own row (user type 0) first, then its teachers (user type 1) with
 * their avatars; each row shows name, phone, e-mail and WeChat.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

    private Context context;
    private ArrayList<ContactTeacherBean> contacts;

    public ContactAdapter(Context context, ArrayList<ContactTeacherBean> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(context).inflate(R.layout.contact_rv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        ContactTeacherBean contact = contacts.get(position);
        holder.nameText.setText(contact.getTeacherName());
        holder.telText.setText(contact.getTeacherTel());
        holder.emailText.setText(contact.getTeacherEmail());
        holder.weixinText.setText(contact.getTeacherWeixin());
        // Type 0 gets the fixed tab_home_n picture, and any other type loads its avatar URL with
        // default_avatar while loading and on failure. Setting the picture on every bind also
        // replaces whatever a recycled row showed before.
        if (contact.getUserType() == 0) {
            holder.avatarView.setImageResource(R.drawable.tab_home_n);
        } else {
            Picasso.with(context)
                    .load(contact.getTeacherAvatar())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(holder.avatarView);
        }
    }

    /**
     * Static, so holders keep no reference to the adapter, and each view is looked up once per
     * holder instead of on every bind.
     */
    static class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameText;
        TextView telText;
        TextView emailText;
        TextView weixinText;

        ContactViewHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.iv_contact_avatar);
            nameText = (TextView) view.findViewById(R.id.tv_contact_name);
            telText = (TextView) view.findViewById(R.id.tv_contact_tel);
            emailText = (TextView) view.findViewById(R.id.tv_contact_email);
            weixinText = (TextView) view.findViewById(R.id.tv_contact_weixin);
        }
    }
}
