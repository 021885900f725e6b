/*
 * Binds a list of SmartDevice entries to list rows that show a picture, the user name and the
 * phone number, plus an edit icon that appears only in detail mode and a delete button that stays
 * hidden until a swipe. A touch listener on each row handles both gestures: a left swipe reveals
 * that row's delete button, and a plain tap asks the activity to open the device's details or load
 * its H5 link. The fields x, ux, statue and MdelBtn are shared by all rows, so only one open
 * delete button is tracked at a time. Pressing delete tells the activity, removes the entry from
 * the list and rebinds the rows.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.view.SmartWatchActicity;
import com.elterix.home.entity.SmartDevice;

import java.util.List;

/**
 * 智能手表设备列表适配器
 */
public class SmartWatchAdapter extends BaseAdapter {
    private Context mContext;
    private boolean isDetail;
    private SmartWatchActicity acticity;
    private List<SmartDevice> mSmartDeviceList;
    private Button MdelBtn;
    private Animation scale, scalegone;
    private LayoutInflater inflater;
    private float x;
    private float ux;
    private String statue;

    public SmartWatchAdapter(SmartWatchActicity activity, Context context, List<SmartDevice> SmartDeviceList, boolean isDetial) {
        acticity = activity;
        mContext = context;
        this.isDetail = isDetial;
        mSmartDeviceList = SmartDeviceList;
        inflater = LayoutInflater.from(mContext);
        // Grows only the width from 0 to full while the height stays fixed; in this six-argument
        // form the pivot values are absolute pixel offsets, so the scaling is anchored near the
        // view's left edge.
        scale = new ScaleAnimation(0, 1, 1, 1, 1f, 0.5f);
        // The view returns to its normal transform when the animation ends; whether the button
        // shows is decided by setVisibility, not by the animation.
        scale.setFillAfter(false);
        scale.setDuration(300);
        // Reverse of scale: it shrinks the width to 0, and callers hide the button with GONE
        // straight after starting it.
        scalegone = new ScaleAnimation(1, 0, 1, 1, 1f, 0.5f);
        scalegone.setDuration(300);
    }

    @Override
    public int getCount() {
        return mSmartDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSmartDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift when an entry before it is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView != null) {
            // A recycled row already carries its ViewHolder as its tag, so the findViewById
            // lookups run only once per inflated row.
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.shome_ui_smartwatch_item, null);
            viewHolder.sWatchEditImag = (ImageView) convertView.findViewById(R.id.smartwatch_edit_img);
            viewHolder.sWatchImg = (ImageView) convertView.findViewById(R.id.smartwatch_img);
            viewHolder.sWatchName = (TextView) convertView.findViewById(R.id.watch_name);
            viewHolder.sWatchType = (TextView) convertView.findViewById(R.id.watch_modle);
            viewHolder.sWatchDeatil = (TextView) convertView.findViewById(R.id.smartwatch_detail);
            viewHolder.deleteBtn = (Button) convertView.findViewById(R.id.watch_delete);
            viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acticity.deleteDevice(mSmartDeviceList.get(position).getDeviceId(), position);
                }
            });
            convertView.setTag(viewHolder);
        }
        // The adapter's own isDetail flag only controls the edit icon; the tap action below reads
        // the activity's isDetail instead.
        if (isDetail) {
            viewHolder.sWatchEditImag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sWatchEditImag.setVisibility(View.GONE);
        }

        // 左滑显示删除按钮，点击进入详情或加载页面
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The holder comes from the touched view's tag rather than the captured
                // viewHolder, so the row that was actually touched is used.
                ViewHolder hold = (ViewHolder) v.getTag();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getX();
                        // A press anywhere first closes whichever delete button is open, even one
                        // on another row, and sets statue to "0" so that releasing this press is
                        // not treated as a tap.
                        if (MdelBtn != null) {
                            MdelBtn.startAnimation(scalegone);
                            MdelBtn.setVisibility(View.GONE);
                            MdelBtn = null;
                            statue = "0";
                        } else {
                            statue = "1";
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        ux = event.getX();
                        if (hold.deleteBtn != null) {
                            // Only a leftward drag of more than 100 pixels counts as a swipe: a
                            // press at x=300 released at x=150 gives 150 and reveals the button,
                            // while a release at x=250 gives 50 and falls through to the tap
                            // branch.
                            if (x - ux > 100) {
                                hold.deleteBtn.setVisibility(View.VISIBLE);
                                hold.deleteBtn.startAnimation(scale);
                                MdelBtn = hold.deleteBtn;
                            } else {
                                // A tap opens something only when no delete button was open at
                                // ACTION_DOWN; otherwise the press only closed that button.
                                if (statue.equals("1")) {
                                    if (acticity.isDetail) {
                                        acticity.GoDetail(mSmartDeviceList.get(position));
                                    } else {
                                        acticity.getHtmlCode(mSmartDeviceList.get(position).getH5Link());
                                    }

                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, so the row's normal click handling never
                // runs and taps are handled only in the ACTION_UP branch above.
                return true;
            }
        });
        // The listener is set again on every bind so that the captured position matches the entry
        // this recycled row now shows.
        viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MdelBtn != null) {
                    MdelBtn.setVisibility(View.GONE);
                }
                statue = "0";
                acticity.deleteDevice(mSmartDeviceList.get(position).getDeviceId(), position);
                // The entry is removed only after the activity has been told its id;
                // notifyDataSetChanged then rebinds all rows, so the rows after it move up one
                // position.
                mSmartDeviceList.remove(position);
                notifyDataSetChanged();
            }
        });
        // For a null entry the recycled row keeps the picture and text from its previous binding.
        if (mSmartDeviceList.get(position) != null) {
            // The picture follows the position, not the device: position 7 gives 7 % 6 = 1 and
            // shows image b, so pictures shift when a row is removed.
            switch (position % 6) {
                case 0:
                    viewHolder.sWatchImg.setImageResource(R.drawable.smartwatch_img_a);
                    break;
                case 1:
                    viewHolder.sWatchImg.setImageResource(R.drawable.smartwatch_img_b);
                    break;
                case 2:
                    viewHolder.sWatchImg.setImageResource(R.drawable.smartwatch_img_c);
                    break;
                case 3:
                    viewHolder.sWatchImg.setImageResource(R.drawable.smartwatch_img_d);
                    break;
                case 4:
                    viewHolder.sWatchImg.setImageResource(R.drawable.smartwatch_img_e);
                    break;
                case 5:
                    viewHolder.sWatchImg.setImageResource(R.drawable.smartwatch_img_f);
                    break;
                default:
                    break;
            }
            viewHolder.sWatchName.setText(mSmartDeviceList.get(position).getDeviceUserName());
            // The second text field shows the device's phone number.
            viewHolder.sWatchType.setText(mSmartDeviceList.get(position).getDeviceTeleNum());
            viewHolder.sWatchDeatil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        return convertView;
    }

    /**
     * Holds the views found in one inflated row; it is stored as that row's tag and read back on
     * reuse.
     */
    public class ViewHolder {
        ImageView sWatchEditImag;
        ImageView sWatchImg;
        TextView sWatchName;
        TextView sWatchType;
        TextView sWatchDeatil;
        Button deleteBtn;
    }
}
