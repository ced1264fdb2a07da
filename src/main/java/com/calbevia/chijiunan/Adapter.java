/*
 * Fills a list with one row per file name, and each row shows that file's image from the gif动态艺术签名
 * folder on external storage with its name, size in kilobytes and last-modified time. setList must
 * run before the list asks for rows, because it supplies the array behind getCount and getItem.
 * getView reuses recycled rows through a Holder stored in the view's tag.
 */
package com.calbevia.chijiunan;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

public class Adapter extends BaseAdapter {
	Holder holder;
	LayoutInflater inflater;
	String[] list;
	Context context;
	TextView[] textViews;
public Adapter(Context context) {
this.context=context;
this.inflater = LayoutInflater.from(context);
}
public void setList(String[] lists) {
list=lists;
textViews=new TextView[lists.length];
}
public int getCount() {
return list.length;
}
public Object getItem(int position) {
return list[position];
}
public long getItemId(int position) {
return position;
}
public View getView(int position, View convertView, ViewGroup parent) {
// A new row is inflated only when there is no recycled view; otherwise the Holder saved in the tag
// gives the row's text view.
if (convertView==null) {
convertView = inflater.inflate(R.layout.liulanpiclist, null);
holder = new Holder();
holder.tvTextView=(TextView) convertView.findViewById(R.id.picname);
textViews[position]=holder.tvTextView;
convertView.setTag(holder);
}
else holder = (Holder) convertView.getTag();
holder.imageView=(ImageView) convertView.findViewById(R.id.imageview);
String pathString = Environment.getExternalStorageDirectory()+ "/gif动态艺术签名/"+list[position];
Drawable drawable = BitmapDrawable.createFromPath(pathString );
holder.imageView.setImageDrawable(drawable);
File file = new File(pathString);
int size = (int) file.length();
long lt = file.lastModified();
Calendar cal = Calendar.getInstance();
cal.setTimeInMillis(lt);
String ct=" 时间:"+cal.getTime().toLocaleString();
// Integer division truncates, so a 2,500-byte file shows as 2kb and any file under 1,024 bytes
// shows as 0kb.
holder.tvTextView.setText(" 名称:"+list[position]+"\n 大小:"+size/1024+"kb\n"+ct);
return convertView;
}class Holder {
TextView tvTextView;
ImageView imageView;
}
}
