/*
 * Shows messages in a RecyclerView with message_item rows holding title, content and creation
 * time. A row click goes to the CallBack with the message and its bind-time position. setData
 * swaps the list reference without notifying the view.
 */
package com.lanlevel.lqbsign.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.aty.pojo.Message;
import com.lanlevel.lqbsign.utils.DateUtil;

import java.util.Date;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MviewHolder> implements
        View.OnClickListener {

    private List<Message> messages;
    private Context context;
    private MessageAdapter.CallBack mCallBack;
    private Resources res;

    public MessageAdapter(Context context, List<Message> messages, MessageAdapter.CallBack mCallBack) {
        this.messages = messages;
        this.context = context;
        this.mCallBack = mCallBack;
        this.res = context.getResources();
    }

    public void setData(List<Message> data) {
        this.messages = data;
    }

    public interface CallBack {
        void click(View v, Message pojo, int position);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public MessageAdapter.MviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so RecyclerView can attach the row
        // itself while it keeps its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, parent, false);
        return new MessageAdapter.MviewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageAdapter.MviewHolder holder, int position) {
        final Message message = messages.get(position);
        // createTime is read as epoch milliseconds and formatted with the DateUtil.FORMAT_LONG
        // pattern.
        holder.message_time.setText(DateUtil.parseDate(new Date(message.getCreateTime()), DateUtil.FORMAT_LONG));
        holder.message_content.setText(message.getMailContent());
        holder.message_title.setText(message.getMailTitle());
        // The lambda captures the message and the bind-time position; each bind replaces the
        // previous listener on a recycled row.
        holder.itemView.setOnClickListener(
                view -> {
                    mCallBack.click(view, message, position);
                }
        );
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter can be created before messages load.
        if (this.messages == null) {
            return 0;
        }
        return this.messages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions and shift whenever rows are inserted or removed.
        return position;
    }

    class MviewHolder extends RecyclerView.ViewHolder {
        TextView message_time,message_content,message_title;

        public MviewHolder(View itemView) {
            super(itemView);
            message_time = itemView.findViewById(R.id.message_time);
            message_content = itemView.findViewById(R.id.message_content);
            message_title = itemView.findViewById(R.id.message_title);

        }
    }
}
