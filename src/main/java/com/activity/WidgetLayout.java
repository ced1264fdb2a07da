/*
 * Shows a rotating one-row ad banner, plus a close button that lets the user spend points to hide
 * ads. The constructor inflates the views and resolves storage paths and the server domain. init
 * then posts loadRunnable, which waits until BeginListener reports a cid or Begin.isOnOff is set,
 * and then runs getInfo on a worker thread. getInfo reads the ad list from a versioned local cache
 * or the server, filters it, and hands it to the handler, which starts refreshRunnable to call
 * whileAd every RefreshTime seconds. The static isGone, cid and index are shared by all instances,
 * and the entry whileAd stores in currentDataInfo is what a banner click acts on.
 */
package com.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevia.chijiunan.R;
import com.tool.Function;
import com.tool.ResourceUtil;
import com.tool.SyncImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetLayout extends RelativeLayout implements Begin.OnBeginListener{

	Function fun = new Function();
	/**
	 * Record of package names, each followed by '#', kept on external storage and merged with the
	 * installed list in getInfo.
	 */
	private final String PACKAGE_NAME = Environment.getExternalStorageDirectory() + "/.FileData/.data/_pn";
	private String allPackage = "";
	/**
	 * Filtered ad entries from the last accepted load; the handler replaces the list and whileAd
	 * cycles through it.
	 */
	List<DataInfo> deliverAppList = new ArrayList<DataInfo>();
	
	private Animation animation1;
	private Animation animation2;
	private Animation animation3;
	private Animation animation4;
	private AnimationSet animationSet;
	/**
	 * isGone and cid are static and set only through BeginListener, so one callback affects every
	 * widget instance; refreshRunnable keeps rotating only while isGone is true.
	 */
	private static boolean isGone = false;
	private static int cid = 0;
	private Context context;
	private Button button;
	private TextView titleView;
	private TextView shortMemoView;
	private ImageView imageView;
	private RelativeLayout relativeLayout;
	private RelativeLayout relativeLayout1;
	/**
	 * The entry currently shown; the click listener builds its intent from this, so it always
	 * matches what whileAd last displayed.
	 */
	private DataInfo currentDataInfo = new DataInfo();
	SyncImageLoader syncImageLoader;
	/**
	 * Placeholder icon loaded from assets in loadRunnable, shown while the real logo loads and
	 * when loading fails.
	 */
	Bitmap iconbitmap = null;
	/**
	 * Seconds between banner rotations; multiplied by 1000 for postDelayed.
	 */
	int RefreshTime = 10;
	Integer clearPoint = null;
	String clearText = null;
	String DocumentPath = "";
	String clearPath = "";
	/**
	 * Static rotation cursor shared across instances; whileAd leaves it one past the entry it just
	 * showed.
	 */
	static int index = 0;
	
	/**
	 * Set to GONE once ads are cleared, which makes whileAd stop showing entries.
	 */
	int bannerVisibility = View.VISIBLE;
	String domain = "";
	boolean isWifi = true;
	String CurrencyName = "积分";
	Begin begin;

	public WidgetLayout(Context context) {
		super(context);
		this.context = context;
		begin = new Begin(context, false);
		// newBegin must run first because it sets DocumentPath; before that, the domain would be
		// read from a root-level path.
		newBegin();
		domain = fun.toDecode(fun.readfile(DocumentPath + "/main.bat"));
		// Falls back to a built-in encoded value when the stored domain is missing or shorter than
		// five characters.
		if (domain.length() < 5) {
			domain = "687474703A2F2F6170702E7A6865736D2E636F6D";
			domain = fun.toDecode(domain);
		}
	}
	
	/**
     * 初使化参数
     * 
     * @param RefreshTime 
     * 			     滚动条的刷新时间，单位：秒
     * @param clearPoint 
     * 		       去广告所扣的积分，如输入null，系统将默认设为50
     * @param clearText 
     * 		       清除按钮弹出框内容，如输入null此项无效
     */
	public void init(int RefreshTime, Integer clearPoint, String clearText){
		if (clearPoint == null) {
			this.clearPoint = 50;
		}else {
			this.clearPoint = clearPoint;
		}
		this.clearText = clearText;
		this.RefreshTime = RefreshTime;
		// The clear file holds the points already spent on clearing, seeded as 0 by newBegin;
		// loading starts only while that value is below clearPoint, so a stored 50 with the
		// default 50 means no ads are loaded.
		int point = fun.readDeCode(clearPath);
		if (point < this.clearPoint.intValue()) {
			post(loadRunnable);
		}
	}
	
	/**
     * 设置滚动广告文字颜色
     * 
     * @param color 
     *            颜色
     */
	public void setTitleColor(int color){
		titleView.setTextColor(color);
	}
	
	/**
     * 设置滚动广告描述文字颜色
     * 
     * @param color 
     *            颜色
     */
	public void setContentColor(int color){
		shortMemoView.setTextColor(color);
	}
	
	/**
     * 设置滚动广告文字大小
     * 
     * @param size 
     *           文字大小
     */
	public void setTitleSize(float size){
		titleView.setTextSize(size);
	}
	
	/**
     * 设置滚动广告描述文字大小
     * 
     * @param size 
     *           文字大小
     */
	public void setContentSize(float size){
		shortMemoView.setTextSize(size);
	}
	
	/**
     * 设置滚动广告背景颜色
     * 
     * @param color 
     *            颜色
     */
	public void setWidgetBackgroundColor(int color){
		relativeLayout1.setBackgroundColor(color);
	}
	
	/**
     * 设置滚动广告背景资源
     * 
     * @param resid 
     *            背景资源ID
     */
	public void setWidgetBackgroundResource(int resid){
		relativeLayout1.setBackgroundResource(resid);
	}
	
	/**
     * 设置清除按钮的文字
     * 
     * @param str 
     *            清除按钮的文字
     */
	public void setClearButtonText(String str){
		button.setText(str);
	}
	
	/**
     * 设置清除按钮的文字大小
     * 
     * @param size 
     *            清除按钮的文字大小
     */
	public void setClearButtonTextSize(float size){
		button.setTextSize(size);
	}
	
	/**
     * 设置清除按钮的背景
     * 
     * @param resid 
     *            清除按钮的背景
     */

	public void setClearButtonBackgroundResource(int resid){
		button.setBackgroundResource(resid);
	}
	
	/**
     * 设置清除按钮的背景颜色
     * 
     * @param color 
     *            清除按钮的背景颜色
     */
	public void setClearButtonBackgroundColor(int color){
		button.setBackgroundColor(color);
	}

	private void newBegin() {
		// WiFi state is sampled once here and later decides whether getInfo applies the size
		// limit.
		isWifi = fun.checkWifi(context);
		DocumentPath = context.getFilesDir().getParent() + "/Document";
		clearPath = DocumentPath + "/clear.cl";
		File file = new File(clearPath);
		// Seeding the file with 0 makes init's first read start loading ads.
		if (!file.isFile()) {
			fun.saveEnCode(clearPath, 0);
		}
		
		syncImageLoader = new SyncImageLoader(context,Environment.getExternalStorageDirectory() + "/.FileData/icon/");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(ResourceUtil.getLayoutId(context, "yx_widget_layout"), this, true);
		relativeLayout = (RelativeLayout) view.findViewById(ResourceUtil.getId(context, "yx_widget_relativeLayout"));
		relativeLayout1 = (RelativeLayout) view.findViewById(ResourceUtil.getId(context, "yx_widget_relativeLayout1"));
		relativeLayout.setOnClickListener(new onViewClickListener());
		// Kept hidden until whileAd has an entry to show.
		relativeLayout.setVisibility(View.GONE);
		
		imageView = (ImageView) view.findViewById(ResourceUtil.getId(context, "yx_widget_imageview"));
		titleView = (TextView) view.findViewById(ResourceUtil.getId(context, "yx_widget_title"));
		shortMemoView = (TextView) view.findViewById(ResourceUtil.getId(context, "yx_widget_shortMemo"));
		button = (Button) view.findViewById(ResourceUtil.getId(context, "yx_widget_button"));
		button.setText("关\n闭");
		
		// Each translation starts one full width or height off one side and slides into place:
		// from the right, left, below and above in turn; the fifth choice plays the alpha
		// resource.
		animation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation1.setDuration(1000);
		animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation2.setDuration(1000);
		animation3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation3.setDuration(1000);	
		animation4 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation4.setDuration(1000);
		animationSet = new AnimationSet(true);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.yx_alpha_action);
		animationSet.addAnimation(animation);
		
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The balance is queried each time the dialog opens, and a non-null clearText
				// replaces the default body while keeping the balance line.
				String message = "您的当前"+ CurrencyName + ":" + begin.queryPoint() + "\n您好，您只需使用" + clearPoint + CurrencyName + "即可去除所有广告，软件作者强烈推荐您清除广告。\n软件作者还会不断完善该应用来报答大家的支持。";
				if (clearText != null) {
					message = "当前"+ CurrencyName +":" + begin.queryPoint() +"\n" + clearText ;
				}
				AlertDialog.Builder ab = new AlertDialog.Builder(context).setTitle("去广告").setMessage(message)
				.setPositiveButton("去广告", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int point = begin.queryPoint();
						// With enough points: spend them, write clearPoint to the clear file so
						// later init calls skip loading, and hide the banner; otherwise hand off
						// to begin.startShowApp.
						if (point >= clearPoint) {
							begin.spendPoint(clearPoint);
							fun.saveEnCode(clearPath, clearPoint);
							relativeLayout.setVisibility(View.GONE);
							bannerVisibility = View.GONE;
							Toast.makeText(context,"恭喜，广告已成功去除。", Toast.LENGTH_LONG).show();
							// The stat request is a network call, so it runs off the UI thread and
							// its result is ignored.
							new Thread(new Runnable() {
								@Override
								public void run() {
									fun.geturldecode(domain + "/json/clear_ad_stat.jsp?cid=" + cid, "UTF-8");
								}
							}).start();
						}else {
							begin.startShowApp(context,false);
							Toast.makeText(context,CurrencyName +"不足，广告去除失败。\n请先获取"+ CurrencyName  +"再去除广告。", Toast.LENGTH_LONG).show();
						}
					}
				}).setNeutralButton("获取"+CurrencyName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						begin.startShowApp(context,false);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				}).setCancelable(false);
				ab.show();
			}
		});
	}
	
	private void getInfo(final Context context){
    	String unitPath = DocumentPath + "/_unit";
    	// Read on the calling thread before the worker starts, so the close dialog uses the stored
    	// currency name from then on.
    	CurrencyName = fun.readfile(unitPath);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The package record is built once per instance; later calls reuse allPackage.
					if (allPackage.length() == 0) {
						allPackage = fun.readfile(PACKAGE_NAME);
						boolean isFindPkg = false;
						PackageManager manager = context.getPackageManager();
						List<PackageInfo> list = manager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
						for (PackageInfo info : list) {
							// The '#' terminator keeps prefixes apart: with "com.a#" recorded,
							// "com.ab#" is still not contained.
							String pkg = info.packageName + "#";
							if (!allPackage.contains(pkg)) {
								allPackage = allPackage + pkg;
								isFindPkg = true;
							}
						}
						// Written back only when at least one new package was added.
						if (isFindPkg) {
							fun.saveFile(PACKAGE_NAME, allPackage);
						}
					}
					
					String messageHtml = fun.readfile(DocumentPath + "/Client.ct");
					messageHtml = fun.toDecode(messageHtml);
					JSONObject clientObject = new JSONObject(messageHtml);
					ClientInfo clientInfo = fun.getClientInfo(clientObject);
					
					String adFilepath = DocumentPath + "/_1t.cn";
					String cachedHtml = fun.readfile(adFilepath);
					// getVersionNumb reads the version from the cache header written below.
					int versionNum = fun.getVersionNumb(cachedHtml);
					File file = new File(adFilepath);
					String Html = "";
					// 本地缓存版本与服务端一致时读取缓存，否则从网络获取
					if (clientInfo.adVersionNumb == versionNum && file.isFile()) {
						Html = fun.getJsonInfo(cachedHtml);
						Html = fun.toDecode(Html);
						if (PrintLog.isPrintLog) {
							System.out.println("client=" + context.getPackageName() + "---WidgetLayout local read info----------->");
						}
					}else {
						String burl = domain + "/json/advertise_list.jsp?type=1&cid=" + cid;
						Html = fun.geturldecode(burl, "UTF-8");
						if (PrintLog.isPrintLog) {
							System.out.println("client=" + context.getPackageName() + "---WidgetLayout network read info----------->");
						}
					}
					// Accepted only if the text mentions title and passes checkJson; any other
					// response deletes the cache so the next call goes to the network.
					if (Html.contains("title") && fun.checkJson(Html)) {
						try {
							String encodedHtml = fun.toEncode(Html);
							// The list is re-cached on every accepted load as "version=N", a
							// newline, then the encoded JSON between JosnInfo tags, where N is the
							// client's current ad version.
							String saveHtml = "version=" + clientInfo.adVersionNumb + "\n<JosnInfo>" + encodedHtml + "</JosnInfo>";
							fun.saveFile(adFilepath, saveHtml);
							JSONArray jsonArray = new JSONArray(Html);
							List<DataInfo> list = new ArrayList<DataInfo>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								DataInfo datainfo = fun.getDataInfo(jsonObject);
								// Apps whose package is already in the record are left out.
								if (!allPackage.contains(datainfo.getAppPackage() + "#")) {
									if (isWifi) {
										list.add(datainfo);
									}else {
										// 非WiFi下只添加小于5M的应用
										String size = datainfo.getSize();
										int fileSize = 0;
										if (size.contains("M")) {
											// Takes the text before the last dot, or before M:
											// "3.5M" gives 3 and "12M" gives 12.
											String str0 = size.substring(0, size.contains(".") ? size.lastIndexOf(".") : size.indexOf("M"));
											fileSize = Integer.valueOf(str0);
										}
										if (fileSize < 5) {
											list.add(datainfo);
										}
									}
								}
							}
							// Hands the list to the handler's thread and ends the worker; if
							// parsing throws, nothing is sent and no rotation starts from this
							// call.
							handler.obtainMessage(0, list).sendToTarget();
							return;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						file.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) { 
			// post defers refreshRunnable, so bannerVisibility is already VISIBLE when its first
			// whileAd runs.
			deliverAppList = (List<DataInfo>) msg.obj;
			post(refreshRunnable);
			bannerVisibility = View.VISIBLE;
		}
	};
	
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			// While isGone is false, control returns to loadRunnable after a second, which reloads
			// the list once isGone or Begin.isOnOff allows.
			if (isGone) {
				whileAd();
				postDelayed(refreshRunnable, RefreshTime*1000);
			}else {
				postDelayed(loadRunnable, 1000);
			}
		}
	};
	
	private void whileAd(){
		// Does nothing with an empty list or once ads were cleared.
		if (deliverAppList.size() > 0 && bannerVisibility == View.VISIBLE) {
			// Wraps the cursor: with three entries and index 3, it restarts at 0; the catch covers
			// an index left beyond the end of a shorter new list.
			if (index == deliverAppList.size()) {
				index = 0;
			}
			try {
				currentDataInfo = deliverAppList.get(index);
			} catch (Exception e) {
				index = 0;
				currentDataInfo = deliverAppList.get(index);
			}
			index ++;

			relativeLayout.setVisibility(bannerVisibility);
			titleView.setText(currentDataInfo.getTitle());
			shortMemoView.setText(currentDataInfo.getShortMemo());

			// The tag is the cursor after incrementing, and both load callbacks compare against
			// it, so a logo arriving for an earlier entry does not overwrite the current one.
			imageView.setTag(index);
			imageView.setImageBitmap(iconbitmap);
			syncImageLoader.setLoadLimit(0, 0);
			syncImageLoader.unlock();
			syncImageLoader.loadImage(index, currentDataInfo.getLogo(), new SyncImageLoader.OnImageLoadListener() {
				@Override
				public void onImageLoad(Integer t, Bitmap bitmap) {
						if (t.equals(imageView.getTag())) imageView.setImageBitmap(bitmap);
				}
				@Override
				public void onError(Integer t) {
					if (t.equals(imageView.getTag())) imageView.setImageBitmap(iconbitmap);
				}
			});

			Random rand = new Random();
			// Picks one of five entrance animations with equal chance.
			int key = rand.nextInt(5);
			switch (key) {
				case 0:
					relativeLayout.startAnimation(animation1);
					break;
				case 1:
					relativeLayout.startAnimation(animation2);
					break;
				case 2:
					relativeLayout.startAnimation(animation3);
					break;
				case 3:
					relativeLayout.startAnimation(animation4);
					break;
				case 4:
					relativeLayout.startAnimation(animationSet);
					break;
			}
		}
	}
	
	private Runnable loadRunnable = new Runnable() {
		@Override
		public void run() {
			// Loads when isGone or Begin.isOnOff holds; otherwise it retries every second only
			// while cid is still 0, so a nonzero cid with both flags false ends the polling.
			if (isGone || Begin.isOnOff) {
				iconbitmap = fun.getImageFromAssetsFile(context,"yx_lefticon.png");
				getInfo(context);
			}else {
				if(cid == 0){
					postDelayed(loadRunnable, 1000);
				}
			}
		}
	};

	/**
	 * Compares canonical paths with a trailing separator, so a path that resolves outside the
	 * folder, through '..' segments or a sibling whose name merely starts with the folder's name,
	 * returns false; an IOException also returns false.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void BeginListener(int cid,boolean isGone) {
		WidgetLayout.isGone = isGone;
		WidgetLayout.cid = cid;
	}

	class onViewClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			
			intent.putExtra("downUrl", currentDataInfo.getLink());
			intent.putExtra("point", currentDataInfo.getPoint());
			intent.putExtra("secondOpen", currentDataInfo.getSecondOpen());
			intent.putExtra("PointType", currentDataInfo.getAdPointType());
			intent.putExtra("title", currentDataInfo.getTitle());
			// position is the cursor after whileAd's increment, one past the shown entry's list
			// index.
			intent.putExtra("position", index);
			intent.putExtra("packageName", currentDataInfo.getAppPackage());
			
			intent.putExtra("tag", "showBox");
			intent.putExtra("shortMemo", currentDataInfo.getShortMemo());
			intent.putExtra("appVer", currentDataInfo.getAppVer());
			intent.putExtra("size", currentDataInfo.getSize());
			intent.putExtra("logo", currentDataInfo.getLogo());
			intent.putExtra("packageName", currentDataInfo.getAppPackage());
			intent.putExtra("type", 1);
			
			String downDir = Environment.getExternalStorageDirectory()+ "/.FileData/.downfile/";
			// The apk path is built from the entry's package and version; the click is dropped
			// when that path does not resolve inside downDir.
			String savePath = downDir + currentDataInfo.getAppPackage() + "_" + currentDataInfo.getAppVer() + ".apk";
			if (!isInsideFolder(new File(downDir), new File(savePath))) {
				return;
			}
			intent.putExtra("savePath", savePath);
			int adShowType = currentDataInfo.getAdShowType();
			// Type 0 starts the A2f9d4d7463574c72a0665ab0fbbe3f14 service and hides the banner;
			// type 1 opens the link plus &stat=1 in a viewer activity; type 2 overrides the tag to
			// apple and starts the Aab955402ff3b44ddab5266dc5ebfeac7 activity.
			if (adShowType == 0) {
				intent.setClass(context, A2f9d4d7463574c72a0665ab0fbbe3f14.class);
				context.startService(intent);
				relativeLayout.setVisibility(View.GONE);
			}else if (adShowType == 1) {
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(currentDataInfo.getLink() + "&stat=1");
				intent.setData(content_url);
				// context may not be an Activity, and starting an activity from any other context
				// needs FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}else if (adShowType == 2) {
				intent.putExtra("tag", "apple");
				intent.putExtra("isWidget", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, Aab955402ff3b44ddab5266dc5ebfeac7.class);
				context.startActivity(intent);
			}
		}
	}
}
