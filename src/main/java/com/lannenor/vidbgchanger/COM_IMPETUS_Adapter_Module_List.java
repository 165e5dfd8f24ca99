/*
 * Shows each saved video path as a list row with a thumbnail and three buttons. View opens
 * COM_IMPETUS_VideoPreview with the path in the "selvideo" extra. Share sends an ACTION_SEND
 * chooser with the file's Uri. Delete goes through a confirmation dialog that removes the file,
 * drops the entry from the list and refreshes the rows. Row sizes come from SetUILinear, which
 * scales sizes laid out for a 1080x1920 screen to the device.
 */
package com.lannenor.vidbgchanger;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class COM_IMPETUS_Adapter_Module_List extends ArrayAdapter<String>
{
    /**
     * The constructor replaces this with the caller's list, which is also the list handed to the
     * superclass, so removing from allist changes what the adapter shows.
     */
    ArrayList<String> allist = new ArrayList<>();
    Context cn;
    Dialog dialog;

    int id;
    public COM_IMPETUS_Adapter_Module_List(Context context, int resource, ArrayList<String> alllist)
    {
        super(context, resource, alllist);

        this.cn = context;
        this.allist = alllist;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Recycled rows skip inflation but still get their sizes and listeners set again below, so
        // a reused row takes on this position's handlers.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.com_lannenor_layout_video_list, null);
        }

        ImageView img = convertView.findViewById(R.id.image);
        LinearLayout img_lay = convertView.findViewById(R.id.image_layout);
        LinearLayout tab = convertView.findViewById(R.id.layout_tab);
        ImageView share = convertView.findViewById(R.id.share);
        ImageView view = convertView.findViewById(R.id.view);
        ImageView delete = convertView.findViewById(R.id.delete);

        // Sizes are in 1080x1920 design pixels; on a 720x1280 screen the tab becomes 713x206 after
        // integer division.
        SetUILinear(cn, tab, 1070, 310);
        SetUILinear(cn, img_lay, 290, 290);
        SetUILinear(cn, share, 150, 140);
        SetUILinear(cn, delete, 150, 140);
        SetUILinear(cn, view, 150, 140);

        final String selectedFile = allist.get(position);

        File imgFile = new  File(selectedFile);
        // Glide loads the file at this path into the row's thumbnail view.
        Glide.with(cn).load(Uri.fromFile(imgFile)).into(img);

        //Clicking listener for video file
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // previewAfterSave is set to 0 on every launch from this list, before the preview
                // starts.
                COM_IMPETUS_Utilsa.previewAfterSave = 0;
                String selectedFile = allist.get(position);

                Intent intent = new Intent(cn, COM_IMPETUS_VideoPreview.class);
                intent.putExtra("selvideo", selectedFile);
                cn.startActivity(intent);
            }
        });

        //Sharing functionality
        share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    String svideo = allist.get(position);
                    Intent shareintent = new Intent(Intent.ACTION_SEND);
                    shareintent.setType("video/mp4");
                    shareintent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(svideo)));
                    cn.startActivity(Intent.createChooser(shareintent, "Share Video"));
                }
                catch (Exception e)
                {
                    // A failure to start the chooser is only logged, and the user sees nothing.
                    Log.e("Err", e.toString());
                }
            }
        });

        //ddeleting created video
        delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tap builds a new dialog bound to this row's position.
                AskOption(position).show();
            }
        });

        return convertView;
    }

    //Asking option to delete file
    private AlertDialog AskOption(final int position)
    {
        // The path is fixed when the dialog is built, so the file deleted is the one that was in
        // this row when Delete was tapped.
        final String path = allist.get(position);

        return new AlertDialog.Builder(cn)

                .setTitle("Delete")
                .setMessage("Do you want to delete?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                        File file = new File(path);
                        // If the file is already gone or cannot be deleted, nothing happens and
                        // the row stays.
                        if(file.exists())
                        {
                            if(!file.delete()) return;
                            COM_IMPETUS_MyUtils.Toast(cn,"Video Delete Successfully...");

                            // remove(int) drops the entry by index, using the position from when
                            // the row was bound; the redraw that follows shifts later items up.
                            allist.remove(position);
                            notifyDataSetChanged();
                        }
                    }
                })

                .setNegativeButton("cancel", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    //Method for create UI with screen resolution
    public static void SetUILinear(Context cn, View v, int width, int height)
    {
        // Multiplying before dividing keeps integer precision. Width 150 on a 1440-pixel-wide
        // screen gives 1440*150/1080 = 200, and height 140 on a 2560-pixel-tall screen gives
        // 2560*140/1920 = 186, with the fraction dropped.
        v.setLayoutParams(new LinearLayout
                .LayoutParams(((cn.getResources().getDisplayMetrics().widthPixels) * width / 1080),
                ((cn.getResources().getDisplayMetrics().heightPixels * height) / 1920)));
    }
}
