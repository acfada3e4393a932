/*
 * Keeps the live-TV browsing state: the category list, the current category's conditions string,
 * the channel list shown for it and the current channel. It moves through channels and sources,
 * and saves and restores the selection in preferences. It starts background work on its executor
 * to resolve a play URL, a time-shift URL or program info; the task subclasses then post each
 * result to PlaybackManager.uiHandler. load() must run first, because it resolves the reflected
 * parser methods that the callables read from static fields, and then restores the category and
 * channel.
 */
package com.symevia.live.playback;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.symevia.live.PlayerMenuPopup;
import com.symevia.live.bean.Category;
import com.symevia.live.bean.Channel;
import com.symevia.live.bean.ProgramInfo;
import com.symevia.live.bean.ShopChannel;
import com.symevia.live.bean.ShopUrl;
import com.symevia.live.dao.SQLiteManager;
import com.symevia.live.util.AppInfo;
import com.symevia.live.util.AppLogger;
import com.symevia.live.util.Preferences;
import com.symevia.live.util.StorageHelper;
import com.symevia.live.util.UrlDecoder;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChannelManager implements PlayerStore {

	// 收藏夹的分组名称
	protected static final String FAVORITE = "favorite";
	/**
	 * Delay in milliseconds for every handler message posted by this class and by the task
	 * subclasses.
	 */
	protected static final int CMD_DELAY_TIME = 50;
	public List<Channel> channels; 	//当前展示的频道
	public List<Category> categories;	//分类
	public Channel currentChannel;
	/**
	 * Holds the conditions string last passed to channelsOf, the same form that
	 * Category.getConditions returns, so the category lookups in previousChannel and nextChannel
	 * compare like with like.
	 */
	public String categoryType;	//当前分类名称
	public String lastUrl = null;

	/**
	 * With zero core threads and a SynchronousQueue, nothing is queued: each submit reuses an idle
	 * thread or starts a new one, and idle threads end after 10 seconds.
	 */
	public ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 10, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
	/**
	 * Only the latest task of each kind is kept, so a new request can cancel the one still
	 * running.
	 */
	public PlayUrlFutureTask playUrlTask;
	public TimeShiftFutureTask timeShiftTask;
	public ProgramFutureTask programTask;

	public ShopUrl shopUrl = new ShopUrl();
	public ProgramInfo programInfo = new ProgramInfo();
	public Context context;
	/**
	 * Limits loadParserDex to one retry; nothing shown resets it, so only one retry happens for
	 * the whole process.
	 */
	public int retryCount;

	/**
	 * Double-checked locking on the volatile instance. Only the context from the first call is
	 * stored; later arguments are ignored.
	 */
	public static ChannelManager getInstance(Context context){
		if(instance==null){
			synchronized (ChannelManager.class){
				if(instance==null){
					instance = new ChannelManager(context);
				}
			}
		}
		return instance;
	}

	private ChannelManager(Context context){
		this.context = context;
	}

	@Override
	public int findChannelIndex(List<Channel> cs, String id) {
		int res = 0;
		if(cs!=null && cs.size()>0){
			int index = 0;
			for (Channel c : cs) {
				if(c.getId().equals(id)) index = cs.indexOf(c);
			}
			if(index != -1) res = index;
		}
		return res;
	}


	@Override
	public int findCategoryIndex(List<Category> cs, String conditions) {
		int res = 0;
		if(cs!=null && cs.size()>0){
			int index = 0;
			for (Category c : cs) {
				if(c.getConditions().equals(conditions)) index = cs.indexOf(c);
			}
			if(index != -1) res = index;
		}
		return res;
	}

	@Override
	public void previousChannel() {
		if(currentChannel != null && channels!=null){
			int channelIndex = findChannelIndex(channels, currentChannel.getId());
			channelIndex--;
			if(channelIndex<0 && categories!=null && categories.size()>0){
				int categoryIndex = findCategoryIndex(categories, categoryType);
				categoryIndex--;
				if(categoryIndex<0) categoryIndex = categories.size()-1;
				// channelsOf also updates categoryType, so the new category becomes current.
				channels = channelsOf(categories.get(categoryIndex).getConditions());
				channelIndex = channels.size()-1;
				// Keeps stepping backward past categories that have no channels.
				while(channels.size()<=0){
					categoryIndex--;
					if(categoryIndex<0) categoryIndex = categories.size()-1;
					channels = channelsOf(categories.get(categoryIndex).getConditions());
					channelIndex = channels.size()-1;
				}
			}
			currentChannel = channels.get(channelIndex);
		}
	}

	@Override
	public void nextChannel() {
		if(currentChannel != null && channels!=null){
			int channelIndex = findChannelIndex(channels, currentChannel.getId());
			channelIndex++;
			if(channelIndex>channels.size()-1){
				if(categories!=null && categories.size()>0){
					int categoryIndex = findCategoryIndex(categories, categoryType);
					categoryIndex++;
					if(categoryIndex>categories.size()-1) categoryIndex = 0;
					channels = channelsOf(categories.get(categoryIndex).getConditions());
					while(channels.size()<=0){
						categoryIndex++;
						if(categoryIndex>categories.size()-1) categoryIndex = 0;
						channels = channelsOf(categories.get(categoryIndex).getConditions());
					}
				}
				channelIndex = 0;
			}
			currentChannel = channels.get(channelIndex);
		}
	}

	@Override
	public void previousSource() {
		// 切换到上一个源
		if(currentChannel != null){
			int num = currentChannel.getUrls().size();
			int urlIndex = currentChannel.getUrlIndex();
			urlIndex--;
			if(urlIndex < 0){
				currentChannel.setUrlIndex(num-1);
				currentChannel.setDefautUrl(currentChannel.getUrls().get(num-1));
			}else{
				currentChannel.setUrlIndex(urlIndex);
				currentChannel.setDefautUrl(currentChannel.getUrls().get(urlIndex));
			}
		}
	}

	@Override
	public void selectChannelById(final String id) {
		// Replaces only the current channel from the database, which may give null; the category
		// and the channel list are left as they were.
		currentChannel = SQLiteManager.getInstance(context).queryChannel(id);
	}

	@Override
	public void playTimeShift(int offset) {
		// A time-shift request still pending is cancelled before the new one is started.
		if(timeShiftTask!=null) timeShiftTask.cancel(true);
		if(currentChannel != null){
			// The first time-shift URL is decoded here. The offset is passed to the callable, and
			// TimeShiftUrlTask posts the result.
			String url = UrlDecoder.getInstance(null).decode(currentChannel.getSyurls().get(0));
			timeShiftTask = new TimeShiftUrlTask(this, new TimeShiftCallable(this, url, offset));
			executor.submit(timeShiftTask);
		}
	}

	@Override
	public void playCurrentSource() {
		// Cancelling the old task and removing any queued play message keeps a URL from an earlier
		// switch from being played after this one.
		if(playUrlTask!=null) playUrlTask.cancel(true);
		PlaybackManager.uiHandler.removeMessages(PlaybackManager.MSG_PLAY_URL);
		if(currentChannel != null){
			// Persists the category and channel before playing; it needs the currentChannel that
			// was checked non-null above.
			saveSelection();
			String url = UrlDecoder.getInstance(null).decode(currentChannel.getUrls().get(currentChannel.getUrlIndex()));
			String imgUrl = null;
			// hqgw:// 之后可能是购物频道的json
			if(url.startsWith("hqgw://")){
				url = url.replace("hqgw://", "");
				if(url.startsWith("{")){
					shopUrl = parseJson(url, ShopUrl.class);
					if(shopUrl!=null){
						// Clearing url makes the empty check below choose the top-level fallback
						// when no shop channel matches.
						url = null;
						List<ShopChannel> channels = shopUrl.getChannels();
						if(channels!=null && channels.size()>0){
							for (int i = 0; i < channels.size(); i++) {
								ShopChannel ch = channels.get(i);
								if(ch!=null && AppInfo.getMetaData(context, "UMENG_CHANNEL").equals(ch.getName())){
									url = ch.getStream();
									imgUrl = ch.getImg();
									break;
								}
							}
						}
						if(TextUtils.isEmpty(url)){
							url = shopUrl.getStreamUrl();
							imgUrl = shopUrl.getImgUrl();
						}
					}
				}
			}
			AppLogger.log("CRunnable imgUrl="+imgUrl);
			PlaybackManager.uiHandler.removeMessages(PlaybackManager.MSG_SHOW_LOGO);
			// imgUrl stays null for ordinary sources, so the logo message then carries null.
			Message msg = PlaybackManager.uiHandler.obtainMessage(PlaybackManager.MSG_SHOW_LOGO, imgUrl);
			PlaybackManager.uiHandler.sendMessageDelayed(msg, CMD_DELAY_TIME);
			// The URL is resolved off the UI thread by the reflected parser; PlayUrlTask posts the
			// result.
			playUrlTask = new PlayUrlTask(this,new UrlDecodeCallable(this,url));
			executor.submit(playUrlTask);
		}
	}


	@Override
	public void loadProgramInfo() {
		// Number and name are set at once, and cur/next are blanked so the previous channel's
		// program is not shown while ProgramInfoTask fetches the new one.
		if(currentChannel!=null){
			programInfo.setNum(currentChannel.getNum());
			programInfo.setName(currentChannel.getTitle());
			programInfo.setCur("");
			programInfo.setNext("");
			if(programTask!=null) programTask.cancel(true);
			programTask = new ProgramInfoTask(this, new ProgramCallable(this, currentChannel.getEpg_id()));
			executor.submit(programTask);
		}
	}

	@Override
	public int selectChannelByNumber(String num) {
		int res = 0;
		Channel c = SQLiteManager.getInstance(context).queryChannelByNum(num);
		if(c==null){//频道不存在
			res = 0;
		}else{
			currentChannel = c;
			//当前播放节目类别
			List<String> typesList = currentChannel.getTypes();
			if(categories!=null && categories.size()>0 && typesList!=null && typesList.size()>0){
				//遍历所有分类
				for (Category ct : categories) {
					String conditions = ct.getConditions();
					// Strips the prefix so the condition can be compared with raw type values.
					// Example: "type=news" matches the type "news".
					if(conditions.startsWith("type=")){
						conditions = conditions.replace("type=", "");
					}else if(conditions.startsWith("province=")){
						conditions = conditions.replace("province=", "");
					}
					//遍历当前节目的类别
					for (String type : typesList) {
						//找到即切换到该分类，不再查找其他类别
						if(type.equals(conditions)){
							// Passes the full, unstripped conditions, which channelsOf stores as
							// categoryType.
							channels = channelsOf(ct.getConditions());
							res = 1;
							break;
						}
					}
					if(res==1) break;
				}
			}
		}
		return res;
	}

	@Override
	public List<Channel> loadChannels(String category) {
		if(TextUtils.isEmpty(category)) return channels;
		List<Channel> chs = channels;
		//当前展示的分类名和要加载的分类名不同
		if(categoryType.equals(category) && !FAVORITE.equals(categoryType)){}else{
			chs = SQLiteManager.getInstance(context).queryChannelList(category);
		}
		return chs;
	}

	@Override
	public List<Channel> channelsOf(String category) {
		//当前已经缓存了频道列表
		if(channels!=null && channels.size()>0){
			if(!categoryType.equals(category)){
				channels = SQLiteManager.getInstance(context).queryChannelList(category);
			}
		}else{//channels为null时，初始化channels
			channels = SQLiteManager.getInstance(context).queryChannelList(category);
		}
		categoryType = category;
		return channels;
	}

	@Override
	public Channel currentChannel() {
		if(currentChannel!=null){
		}
		return currentChannel;
	}

	@Override
	public List<Category> categories() {
		// Loaded lazily and reloaded while the list is empty.
		if(categories==null || categories.size()<=0){
			categories = SQLiteManager.getInstance(context).queryCategoriesList();
		}
		return categories;
	}

	@Override
	public void reloadCategories() {
		categories = SQLiteManager.getInstance(context).queryCategoriesList();
	}

	@Override
	public void load() {
		loadParserDex();
		categories();
		restoreCategoryType();
		channelsOf(categoryType);
		restoreCurrentChannel();
	}

	@Override
	public String currentCategoryName() {
		return categoryType;
	}

	@Override
	public void nextSource(boolean manual) {
		if(currentChannel != null){
			int num = currentChannel.getUrls().size();
			int urlIndex = currentChannel.getUrlIndex();
			urlIndex++;
			if(urlIndex > num-1){
				if(manual){//人工切换频道
					nextChannel();
				}else{//自动更换源
					currentChannel.setUrlIndex(0);
					currentChannel.setDefautUrl(currentChannel.getUrls().get(0));
				}
			}else{
				currentChannel.setUrlIndex(urlIndex);
				currentChannel.setDefautUrl(currentChannel.getUrls().get(urlIndex));
			}
			if(PlayerMenuPopup.currentMenu!=null && manual)
				PlayerMenuPopup.currentMenu.refresh();
		}
	}

	public void saveSelection(){
		Preferences preference = Preferences.getInstance(context);
		preference.putString("set_category_type", categoryType);
		preference.putString("set_channel_id", currentChannel.getId());
	}

	public Channel loadSavedChannel(){
		// An empty id is used when nothing has been saved; the query result may then be null,
		// which restoreCurrentChannel handles.
		String channel_id = Preferences.getInstance(context).getString("set_channel_id", "");
		return SQLiteManager.getInstance(context).queryChannel(channel_id);
	}

	public void restoreCategoryType(){
		categoryType = Preferences.getInstance(context).getString("set_category_type", "");
		// When nothing is saved and at least two categories exist, the second category is chosen.
		if(TextUtils.isEmpty(categoryType) && categories!=null && categories.size()>1){
			categoryType = categories.get(1).getConditions();
		}
	}

	public void restoreCurrentChannel(){
		currentChannel = loadSavedChannel();
		if(currentChannel==null && channels!=null && channels.size()>0){
			// Falls back to the first channel of the restored category.
			currentChannel = channels.get(0);
		}
	}

	/**
	 * 从LiveHelper.jar加载地址解析方法
	 * */
	public static Method parserUrlMethod;
	/**
	 * These static fields are read by the callables and stay null until loadParserDex succeeds.
	 */
	public static Method timeShiftUrlMethod;
	public static Method programMethod;
	public void loadParserDex(){
		// Loads MainHelper from LiveHelper.jar in app storage through a DexClassLoader, with
		// optimized output in the private "dex" directory. It then looks up the three String-based
		// methods by reflection. Any listed failure is logged and retried once.
		File dexOutputDir = context.getDir("dex", 0);
		Class<?> clazz;
		try {
			ClassLoader parent = ClassLoader.getSystemClassLoader();
			String dexPath = StorageHelper.getInstance().getFilePath(context,"LiveHelper.jar");
			DexClassLoader cl = new DexClassLoader(dexPath, dexOutputDir.getAbsolutePath(), null, parent);
			clazz = cl.loadClass("com.symevia.tv.helper.MainHelper");
			java.lang.reflect.Constructor<?> con = clazz.getConstructor(Context.class);	//获取含Context参数的构造方法
			Object obj = con.newInstance(context);// 创建对象
			parserUrlMethod = clazz.getMethod("getParserUrl", String.class);
			parserUrlMethod.setAccessible(true);
			timeShiftUrlMethod = clazz.getMethod("getTimeShiftUrl", String.class,int.class);
			timeShiftUrlMethod.setAccessible(true);
			programMethod = clazz.getMethod("getProgram", String.class);
			programMethod.setAccessible(true);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			// The retry is a recursive call guarded by retryCount, so at most one extra attempt is
			// made.
			if(retryCount<1){retryCount++;loadParserDex();}
		} catch (SecurityException e) {
			e.printStackTrace();
			if(retryCount<1){retryCount++;loadParserDex();}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			if(retryCount<1){retryCount++;loadParserDex();}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			if(retryCount<1){retryCount++;loadParserDex();}
		} catch (InstantiationException e) {
			e.printStackTrace();
			if(retryCount<1){retryCount++;loadParserDex();}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			if(retryCount<1){retryCount++;loadParserDex();}
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			if(retryCount<1){retryCount++;loadParserDex();}
		}
	}

	public static volatile ChannelManager instance;

	/**
	 * Returns null for empty input or for JSON that Gson rejects; the error is only logged.
	 */
	public <T> T parseJson(String json, Class<T> clazz){
		T obj = null;
		if(!TextUtils.isEmpty(json)){
			try{
				obj = new Gson().fromJson(json,clazz);
			}catch(JsonIOException e){AppLogger.log(e.toString());
			}catch(JsonSyntaxException e){AppLogger.log(e.toString());
			}catch(JsonParseException e){AppLogger.log(e.toString());}
		}
		return obj;
	}

}
