/*
 * Shows one news article fetched as JSON and lets the reader page through a shared list of ids,
 * change the text size, open the focus pictures and mark the item as a favorite. onCreate reads
 * the id, position and list length from the Intent, starts run() on a new Thread and loads the
 * favorite state from news.db3. run() keeps the parsed detailInformation object in detail and
 * posts what 1 or 0 to handler. bindDetail fills the title, source, time, up to four pictures and
 * one MyTextView per paragraph in contentLayout. Paging replaces contentId and loaderThread and
 * marks the new position in readFlags.
 */
package com.elnenix.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.R;
import com.elnenix.Util.AppState;
import com.elnenix.Util.HttpUtil;
import com.elnenix.Util.ImageLoader;
import com.elnenix.Util.MyTextView;
import com.elnenix.Util.WidthConverter;
import com.elnenix.imgview.ImView;

import java.io.File;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one news item. run() fetches it on loaderThread and reports through handler. The previous
 * and next buttons step through AppState.newsIds by position.
 */
public class NewsDetail extends Activity 
			implements View.OnClickListener,Runnable {
	
	ProgressBar progressBar;
	Thread loaderThread;
	Message message;
	JSONObject detail;
	private Context context;//实例化context,用户创建MyTextView
	static int detailCounter=0;
	
	private ImageButton backButton;
	private MyTextView textView;
	private LinearLayout contentLayout;
	private ImageLoader detailLoader;
	SQLiteDatabase database;
	Cursor cursor;
	ScrollView scrollView;
	
	TextView titleView,sourceView,timeView;
	TextView errorView;
	final float[] fontSizes={27,28,29,30,31,32,33,34};
	
	ImageView prePageButton;
	ImageView nextPageButton;
	ImageView textUpButton;
	ImageView textDownButton;

	/**
	 * run() appends "?id=" and contentId to this to form each request.
	 */
	final String detailUrl = HttpUtil.androidBaseUrl+"/informationManage/informationDetailAction.action";
	String contentId,nextId,previousId;
	
	int screenWidth;
	TextView idView;
	String title;
	String descr;
	String releaseTime;
	String thumbnail;
	
	//收藏按钮
	ImageButton favoriteButton;
	
	private Button commentButton;
	
	
	/**
	 * Four slots matching image1 to image4, found in onCreate; bindDetail fills imageUrls for as
	 * many focus pictures as the JSON holds, up to four.
	 */
	ImageView[] imageViews={null,null,null,null};
	String[] imageUrls={null,null,null,null};
	/**
	 * Index of the shown article in contentIds. onCreate takes it from the "position" extra,
	 * defaulting to 0. The paging buttons move it one step and undo the step when no article is
	 * there.
	 */
	private int position;
	/**
	 * Count passed by the caller as "length"; next_page stops when position reaches it.
	 */
	private int length;
	/**
	 * These fields point at the same arrays as AppState, so writes here are visible wherever
	 * AppState.newsIds and newsReadFlags are read.
	 */
	String[] contentIds = AppState.newsIds;
	int[] readFlags = AppState.newsReadFlags;

	/**
	 * Limits the article to 99 paragraphs (two marks each, and a closing -1) and sizes the
	 * pointers and substrings arrays in bindDetail.
	 */
	private int maxItems=100;
	
	/**
	 * Growth limit checked in the textUp case: the loop stops at the first child whose
	 * getTextSize() exceeds it.
	 */
	private float maxFontSize=31;
	
	/**
	 * Shared by every paragraph view bindDetail adds: full width, height fitted to the text.
	 */
	private LinearLayout.LayoutParams matchWrapParams =
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams wrapParams =
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	
	public Handler handler=new NewsDetailHandler(this);

	/**
	 * HTML 强调标签是strong.
	 */
	final Html.TagHandler tagHandler = new StrongTagHandler(this);

	/**
	 * 获取图片内容.
	 */
	final Html.ImageGetter imageGetter = new NewsImageGetter(this);
	
	/**
	 * 判断是否已收藏
	 * 
	 */
	private void loadFavoriteState(){
		// Opens news.db3 in getFilesDir() and looks for a newsfav2 row whose _id equals contentId.
		// The favorite or unfavorite background is chosen by whether any row came back. Any
		// failure, such as a missing table, is only printed and leaves the button unchanged;
		// finally closes the cursor and the helper either way.
		DatabaseHelper dbHelper = new DatabaseHelper();
		try
		{
			dbHelper.setPath(this.getApplicationContext().getFilesDir().toString());
			dbHelper.open("news.db3");
			database = dbHelper.getDatabase();
			cursor=database.rawQuery("select * from newsfav2 where _id = ?", 
					new String[]{ contentId });
			if (cursor.getCount() <= 0) {
				favoriteButton.setBackgroundResource(R.drawable.button_unfavorite);
			}
			else
			{
				favoriteButton.setBackgroundResource(R.drawable.button_favorite);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally
		{
			if (cursor != null)
				cursor.close();
			dbHelper.close();
		}
	}

	
	/**
	 * 以HTML的方式显示内容.
	 */
	public final void bindDetail() throws HttpException {
		try
		{
			// Needs detail set by a successful run(). getString throws JSONException for a missing
			// key, which ends the method through the final catch.
			titleView.setText(detail.getString("title"));
			sourceView.setText(detail.getString("source"));
			// A source equal to this site label is shown under a fixed platform name instead.
			if(sourceView.getText().equals("本站")){
				sourceView.setText("示例地产平台");
			}
			// isNull is true for an absent key as well as a JSON null, and both cases show a
			// placeholder.
			if(!detail.isNull("releaseTime")){
				timeView.setText(detail.getString("releaseTime"));
			}
			else{timeView.setText(" 近期");
			}
			// 焦点图片显示在image1到image4，点击打开ImView
			JSONArray focusPics = detail.optJSONArray("focusPics");
			// Each of the four views is hidden first, so pictures from the previous article do not
			// remain when the new one has fewer. A view is shown and made clickable only when
			// focusPics has an entry at that index; its URL is siteUrl plus that entry's focusPic.
			for(int k=0;k<imageViews.length;k++){
				imageViews[k].setVisibility(View.GONE);
				if(focusPics!=null&&k<focusPics.length()){
					imageUrls[k]=HttpUtil.siteUrl+focusPics.getJSONObject(k).getString("focusPic");
					detailLoader.load(imageViews[k], imageUrls[k]);
					imageViews[k].setVisibility(View.VISIBLE);
					imageViews[k].setOnClickListener(this);
				}
			}
			
			//去掉目标字符串中的\n\t\r，把</p>和<p>换成@，</strong>和<strong>换成#
			String text = Html.fromHtml(detail.getString("content").replaceAll("\n", "").replaceAll("\t", "").
					replaceAll("\r", "").replace("</p>", "<p>").replace("</strong>", "<strong>").replaceAll("<p>", "@").replaceAll("<strong>", "#")).toString();
			// With these replacements a body "<p>a</p><p>b</p>" arrives as "@a@@b@", so opening
			// and closing paragraph marks come in pairs.
			int []pointers=new int[maxItems*2];
			
			int currentPointer=0;
			int nextPointer=0;
			int i=0;
			int j=0;
			// Records the index of every "@", with the final -1 included. Since pointers has
			// maxItems*2 = 200 slots and a second -1 is written after the loop, marks past the
			// 198th are left out.
			while(nextPointer!=-1&&j<maxItems*2-2){
				nextPointer=text.indexOf("@",currentPointer);
				pointers[j]=nextPointer;
				System.out.println(pointers[j]);
				currentPointer=nextPointer+1;
				j=j+1;
			}
			pointers[j]=-1;	
			//放置字符串数组//
			String []substrings=new String[maxItems];
			// Walks the marks in pairs and takes the text between each opening mark and the next.
			// For "@a@@b@", pointers holds 0, 2, 3, 5, -1: i=0 gives substring(1,2) "a", i=2 gives
			// substring(4,5) "b", and i=4 stops. A last mark with no partner takes the rest of the
			// text.
			while(pointers[i]!=-1){
				try
				{

					if(pointers[i+1]!=-1){
						substrings[i/2]=text.substring(pointers[i]+1,pointers[i+1]);
					}else{
						substrings[i/2]=text.substring(pointers[i]+1,text.length());
					}

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				i=i+2;
			}
			
			// Clears the previous article's views before the new paragraphs go in, so paging does
			// not stack articles.
			contentLayout.removeAllViewsInLayout();
			// Stops at the first null slot, so only paragraphs filled in order from slot 0 are
			// shown.
			for(int k=0;substrings[k]!=null;k++){
				// Any "#" means the paragraph held a strong tag. The whole paragraph is then shown
				// bold at AppState.newsTextSize+2. Other paragraphs get a six-space indent at
				// AppState.newsTextSize.
				if(substrings[k].contains("#")){
					substrings[k]=substrings[k].replaceAll("#", "");
					// Spaces are dropped after the # marks, and commas and semicolons get two
					// trailing spaces only after toHalfWidth has run.
					substrings[k]=substrings[k].replaceAll(" ", "");
					substrings[k]=WidthConverter.toHalfWidth(substrings[k]);
					substrings[k]=substrings[k].replaceAll(",", ",  ");
					substrings[k]=substrings[k].replaceAll(";", ";  ");
					textView = new MyTextView(context);
					textView.setPadding(0, 0, 0, 0);
					textView.setLayoutParams(matchWrapParams);
					
					textView.setTextSize(AppState.newsTextSize+2);
					textView.setContent(substrings[k], context);
					System.out.println("StaticsUtil.likedTextSize"+AppState.newsTextSize);
					textView.applyBold();
					contentLayout.addView(textView);
				}else{
					// A plain paragraph loses every space and then gets six leading spaces as its
					// indent; the same comma and semicolon spacing follows.
					substrings[k]="      "+substrings[k].replaceAll(" ", "");
					substrings[k]=WidthConverter.toHalfWidth(substrings[k]);
					substrings[k]=substrings[k].replaceAll(",", ",  ");
					substrings[k]=substrings[k].replaceAll(";", ";  ");
					textView = new MyTextView(context);
					textView.setPadding(0, 0, 0, 0);
					textView.setLayoutParams(matchWrapParams);					
					textView.setTextSize(AppState.newsTextSize);
					textView.setContent(substrings[k], context);
					System.out.println("StaticsUtil.likedTextSize"+AppState.newsTextSize);
					contentLayout.addView(textView);			
				}	
			}
					

			// A final newline view leaves space after the last paragraph; it is a MyTextView, so
			// the size buttons resize it too.
			textView = new MyTextView(context,"\n");
			textView.setPadding(0, 0, 0, 0);
			textView.setLayoutParams(matchWrapParams);
			contentLayout.addView(textView);

		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	/* =====跳转页面事件===== */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/* =====跳转页面事件===== */
	public void onClick(View view) {
		
		Intent intent = new Intent();
		// Read once before the switch; the size cases loop over this many children of
		// contentLayout.
		int count=contentLayout.getChildCount();
		MyTextView childView;
		switch(view.getId()) {
		case R.id.select_back:
		
			this.finish();
			break;
		case R.id.error_text:
			// Tapping the error text retries the fetch for the same contentId on a new thread and
			// swaps the error for the progress bar.
			loaderThread = new Thread(this);
			loaderThread.start();
			errorView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			break;
		case R.id.image1:
		case R.id.image2:
		case R.id.image3:
		case R.id.image4:
			// All four pictures open ImView with the whole detail JSON as the "add" extra, not
			// just the tapped picture's URL.
			Log.i("dev", detail.toString());
			intent.putExtra("add",detail.toString());
			intent.setClass(NewsDetail.this, ImView.class);
			NewsDetail.this.startActivity(intent);
			break;
		case R.id.pre_page:
			// Moves back one place and interrupts the current loader thread first. At index 0 the
			// step gives -1, which fails the check below, shows the first-item toast and restores
			// position to 0.
			position=position-1;
			loaderThread.interrupt();
			
			if(position!=-1&&contentIds[position]!=null){ //判断是否已有新闻指向
				contentId=contentIds[position];
				// Hides the article while the new one loads. The new id's favorite state is read
				// at once, and readFlags records that this position was opened.
				scrollView.setVisibility(View.GONE);			
				loaderThread = new Thread(this);
				loaderThread.start();
				errorView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				this.loadFavoriteState();
				scrollView.scrollTo(0, 0);
				//设置页标
				readFlags[position]=1;
				break;
			}
			Toast.makeText(this, "已经是第一条新闻", Toast.LENGTH_SHORT).show();
			position=position+1;
			break;
		case R.id.next_page:
			position=position+1;
			loaderThread.interrupt();
			
			// Fails when position reaches length or its slot is null: with length 5, a tap at
			// position 4 gives 5, shows the last-item toast and steps back to 4.
			if(position!=length&&contentIds[position]!=null){ //判断是否已有新闻指向
				contentId=contentIds[position];
				scrollView.setVisibility(View.GONE);			
				loaderThread = new Thread(this);
				loaderThread.start();
				errorView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				this.loadFavoriteState();
				scrollView.scrollTo(0, 0);
				//设置页标
				readFlags[position]=1;
				break;
			}
			Toast.makeText(this, "已经是最后一条新闻", Toast.LENGTH_SHORT).show();
			position=position-1;
			break;
		case R.id.textUp:
			// Each MyTextView grows by one unit of getTextSize(). The loop breaks at the first
			// child already above maxFontSize, so a child at 31 still grows to 32 and the next tap
			// stops with a toast.
			for(int i=0;i<count;i++){
				 
					if(contentLayout.getChildAt(i) instanceof MyTextView)
					{
						childView=(MyTextView)contentLayout.getChildAt(i);
						float current1=0f;
						if(childView.getTextSize()>maxFontSize){
							Toast.makeText(this, "最大字体", Toast.LENGTH_SHORT).show();break;
						}else{
							current1=childView.getTextSize()+1;
							childView.updateTextSize(current1);
						}
						
					}
		
			}
			if(contentLayout.getChildAt(0) instanceof MyTextView)
			{
				// The first child's size is stored in AppState.newsTextSize, so the next article opens at
				// this size.
				AppState.newsTextSize=((MyTextView)contentLayout.getChildAt(0)).getTextSize();
				System.out.println("StaticsUtil.likedTextSize"+AppState.newsTextSize);
			}
			break;
		case R.id.textDown:

			for(int i=0;i<count;i++){
				// Shrinks each child by one while its size is at least 27, so 27 becomes 26 and
				// the next tap stops at the first child with a toast.
				childView=(MyTextView)contentLayout.getChildAt(i);
				if(childView instanceof MyTextView)
				{
					float current2=0f;
					if(childView.getTextSize()>=27){
						current2=childView.getTextSize()-1;
						childView.updateTextSize(current2);
					}else{Toast.makeText(this, "最小字体", Toast.LENGTH_SHORT).show();break;}
					
				}
		
			}
			if(contentLayout.getChildAt(0) instanceof MyTextView)
			{
				AppState.newsTextSize=((MyTextView)contentLayout.getChildAt(0)).getTextSize();
				System.out.println("StaticsUtil.likedTextSize"+AppState.newsTextSize);
			}
			break;
		}		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jnews_detail);		
		context=this;
		this.screenWidth=((WindowManager)this.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// bindDetail uses this loader to fetch the focus pictures into their views.
		detailLoader=new ImageLoader(this);
		backButton = (ImageButton) this.findViewById(R.id.select_back);
		backButton.setOnClickListener(this);
		titleView=(TextView)this.findViewById(R.id.title);
		sourceView=(TextView)this.findViewById(R.id.source_text);
		timeView=(TextView)this.findViewById(R.id.time);
		idView=(TextView)this.findViewById(R.id.contentID);
		imageViews[0]=(ImageView)this.findViewById(R.id.image1);
		imageViews[1]=(ImageView)this.findViewById(R.id.image2);
		imageViews[2]=(ImageView)this.findViewById(R.id.image3);
		imageViews[3]=(ImageView)this.findViewById(R.id.image4);
		contentLayout = (LinearLayout) this.findViewById(R.id.newscontentlayout);

		prePageButton = (ImageView) this.findViewById(R.id.pre_page);
		prePageButton.setOnClickListener(this);
		nextPageButton = (ImageView) this.findViewById(R.id.next_page);
		nextPageButton.setOnClickListener(this);
		textUpButton = (ImageView) this.findViewById(R.id.textUp);
		textUpButton.setOnClickListener(this);
		textDownButton = (ImageView) this.findViewById(R.id.textDown);
		textDownButton.setOnClickListener(this);
		errorView = (TextView) this.findViewById(R.id.error_text);
		errorView.setOnClickListener(this);
		//加载进度条
		progressBar=(ProgressBar) this.findViewById(R.id.gallery_progress);
		scrollView=(ScrollView) this.findViewById(R.id.scroll_view);
		//接受主页面传过来的数据
		try{
			Intent intent = this.getIntent();
			// Reads the extras sent by the list screen; a missing "position" or "length" becomes
			// 0. Any exception in this block is only logged.
			contentId = intent.getStringExtra("id");
			title=intent.getStringExtra("title");
			descr=intent.getStringExtra("descr");
			releaseTime=intent.getStringExtra("releaseTime");
			thumbnail=intent.getStringExtra("thumbnail");
			Log.i("test",contentId+title+descr+releaseTime+thumbnail);	
			previousId=intent.getStringExtra("previousId");
			nextId=intent.getStringExtra("nextId");	
			position = this.getIntent().getIntExtra("position", 0);
			length = this.getIntent().getIntExtra("length", 0);
			Log.d("test", "m_contentID"+contentId);
			Log.d("test", "position"+position);
			Log.d("test", "contentID"+AppState.newsIds[position]);
			idView.setText(contentId);
		}catch(Exception e){
			Log.i("test", "xyz"+ e.toString());
		}
		// The fetch starts before favoriteButton is looked up; loadFavoriteState must come after
		// that lookup because it sets the button's background.
		loaderThread = new Thread(this);
		loaderThread.start();
		//评论按钮
		commentButton=(Button) this.findViewById(R.id.comment_imageview);
		
		//收藏按钮
		favoriteButton = (ImageButton) this.findViewById(R.id.favorite);
		this.loadFavoriteState();

		favoriteButton.setOnClickListener(new NewsFavoriteClickListener(this));
	}
	/*
	 * 定制选项菜单，清除缓存、退出
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 0, 0, "清除缓存");
		menu.add(Menu.NONE, 1, 0, "退出");
		return true;
	}
	/*
	 * 定制选项菜单的触发事件，清除缓存、退出
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case 0:
				// Same cleanup as the favorites screen: deletes plain files directly in
				// getFilesDir() whose names lack ".db3", keeping news.db3 and its favorites.
				File[] files = getFilesDir().listFiles();
				if(files != null)
				{
					for(File file : files)
					{
						if(file.isFile() && !file.getName().contains(".db3"))
						{
							file.delete();
						}
					}
				}			
				break;	
			case 1:
				// Same exit confirmation as the favorites screen, but with
				// NewsDetailCancelListener for the cancel button.
				AlertDialog ad=new AlertDialog.Builder(this)
			    .setTitle("提示")
			    .setMessage("是否退出本程序")
			    .setPositiveButton("确定", new FavoriteExitListener(this))
			    .setNegativeButton("取消", new NewsDetailCancelListener(this)).create();		
		        ad.show();
				break;
		}
		return true;
	}
	
	@Override
	public void run() {
		Log.i("dev->Log", "RunStart");
		// Runs on loaderThread, so the network call and parsing stay off the UI thread; only the
		// Message to handler leaves it. what is 1 once detail holds the detailInformation object,
		// and 0 when the request, the parse or the key lookup throws.
		message = new Message();	
		try {
			//connect to the Url
			Log.i("dev.acton",this.detailUrl);
			String url=this.detailUrl+"?id="+this.contentId;
			// For an id of 42 the request goes to detailUrl + "?id=42".
			String json = HttpUtil.httpGet(url);	
			Log.i("dev.contentID",url);
			JSONObject jsonObject = new JSONObject(json);
			Log.i("dev", jsonObject.toString());
			detail = jsonObject.getJSONObject("detailInformation");	
			Log.i("dev", detail.toString());
			message.what = 1;
			handler.sendMessage(message);
		}
		catch (JSONException e) {e.printStackTrace();
			message.what = 0;
			Log.i("test", "Exception:" + e.toString());
			handler.sendMessage(message);
			Log.i("test", "JSONException:" + e.toString());
			return;
		}catch(Exception e){ 
			e.printStackTrace();		
			 // This branch takes a fresh Message from handler.obtainMessage(), while the
			 // JSONException branch reuses the one created at the start; both carry what 0.
			 message = handler.obtainMessage();
			 message.what = 0;
				Log.i("test", "Exception:" + e.toString());
				handler.sendMessage(message);
		     
		}
					
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}	

}
