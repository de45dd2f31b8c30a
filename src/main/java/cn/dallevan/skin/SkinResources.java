/*
 * Supplies skin colors, sizes and images from the app's assets. A JSON config under skin/ holds
 * "colors" and "sizes" arrays of objects keyed by name, and images live under skin/img/. The
 * config is read lazily on the first lookup, or ahead of time through preloadAsync or
 * ensureLoaded, into a static field that all callers share. Color and size lookups scan those
 * arrays and keep hits in static maps, while images are decoded from assets and held through weak
 * references. The selector builders combine these lookups into ColorStateList and
 * StateListDrawable objects, and their state order decides which entry wins.
 */
package cn.dallevan.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import cn.dallevan.base.thread.TaskDispatcher;
import cn.dallevan.base.thread.task.NGRunnableEnum;
import cn.dallevan.base.thread.task.PrioritizedRunnable;
import cn.dallevan.scan.qrcode.core.util.DensityUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkinResources {

    /**
     * Asset path of the skin config, read by readSkinJson through the AssetManager.
     */
    private final static String SKIN_JSON_PATH = "skin/skin.json";
    /**
     * Image folder; loadDrawable puts this prefix before each name.
     */
    private final static String IMAGE_DIR_PATH = "skin/img/";
    private final static String COLORS_KEY = "colors";
    private final static String SIZES_KEY = "sizes";
    private final static String PNG_SUFFIX = ".png";

    /**
     * Parsed config shared by all callers. It stays null until a read succeeds, and a failed read
     * sets it back to null.
     */
    private static JSONObject skinJson;
    /**
     * Holds hits only. Names that are missing are never stored, so each lookup of them rescans the
     * array.
     */
    private static HashMap<String,Integer> colorCache = new HashMap<String, Integer>();
    private static HashMap<String,Integer> sizeCache = new HashMap<String, Integer>();
    /**
     * Bitmaps are held weakly, so an entry may be collected and is then decoded again.
     */
    private static HashMap<String,WeakReference<Bitmap>> bitmapCache = new HashMap<String, WeakReference<Bitmap>>();
    /**
     * True only while loadSkinJson is reading. ensureLoaded checks it, but the synchronous lookups
     * do not.
     */
    private static boolean loading = false;

    /**
     * 获取普通颜色
     * @param context
     * @param name
     * @return
     */
    public static int getColor(Context context,String name){

        //优先读取缓存
        if(colorCache.containsKey(name)){
            return colorCache.get(name);
        }

        // With no config yet, the config is read right away on the calling thread; the lookup does
        // not wait for a preload.
        if(skinJson == null){
            loadSkinJson(context);
        }
        try {
            // Objects are scanned in order and the first that has the name wins. For
            // {"colors":[{"title":"#333333"}]}, "title" gives 0xFF333333, which is then cached.
            JSONArray array = skinJson.optJSONArray(COLORS_KEY);
            for(int i = 0; i < array.length(); ++i){
                JSONObject object = array.getJSONObject(i);
                if(object.has(name)){
                    int color = Color.parseColor(object.optString(name));
                    colorCache.put(name,color);
                    return color;
                }
            }
        }catch (Exception ex){
            // A missing config or array, or a color string parseColor rejects, lands here, and the
            // method returns 0 (transparent black), which is not cached.
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * 通过两种颜色得到一个selector
     * @param context
     * @param normal
     * @param selected
     * @return
     */
    public static ColorStateList selectorFromTwoColors(Context context,int normal,int selected){
        //选中
        int[] sel = new int[]{android.R.attr.state_selected };
        //默认
        int[] def = new int[]{};

        //selector的状态集合
        int[][] states = new int[][]{sel,def};
        //各状态下的颜色
        int[] colors = new int[]{selected,normal};
        // ColorStateList uses the first state set that matches, and the empty set matches every
        // state, so it must come last as the fallback. A selected view gets selected, and any
        // other view gets normal.
        ColorStateList csl = new ColorStateList(states, colors);
        return csl;
    }

    /**
     * 通过三种颜色得到一个selector
     * @param context
     * @param normal
     * @param selected
     * @param pressed
     * @return
     */
    public static ColorStateList selectorFromThreeColors(Context context,int normal,int selected,int pressed){
        // The normal color is reused as the disabled color.
        return selectorFromFourColors(context,normal,selected,pressed,normal);
    }

    /**
     * 通过四种颜色得到一个selector
     * @param context
     * @param normal
     * @param selected
     * @param pressed
     * @param disable
     * @return
     */
    public static ColorStateList selectorFromFourColors(Context context,int normal,int selected,int pressed,int disable){
        //选中
        int[] sel = new int[]{android.R.attr.state_selected };

        int[] press = new int[]{android.R.attr.state_pressed};
        //默认
        int[] def = new int[]{android.R.attr.state_enabled};
        // The empty set matches anything, so any view that is not enabled falls through to the
        // disable color.
        int[] disabled = new int[]{};

        //selector的状态集合
        int[][] states = new int[][]{sel,press,def,disabled};
        //各状态下的颜色
        int[] colors = new int[]{selected,pressed,normal,disable};
        // Order sets priority: selected beats pressed, which beats enabled. For example, a view
        // that is both selected and pressed shows the selected color.
        ColorStateList csl = new ColorStateList(states, colors);
        return csl;
    }

    /**
     * 通过两种颜色名称得到一个color selector
     * @param context
     * @param normalColorName
     * @param selectedColorName
     * @return
     */
    public static ColorStateList selectorFromTwoColorNames(Context context,String normalColorName,String selectedColorName){
        // Each name resolves through getColor, so a name that is not found becomes color 0 in its
        // state.
        return selectorFromTwoColors(context,getColor(context,normalColorName),getColor(context,selectedColorName));
    }

    /**
     * 通过三种颜色名称得到一个color selector
     * @param context
     * @param normalColorName
     * @param selectedColorName
     * @param pressedColorName
     * @return
     */
    public static ColorStateList selectorFromThreeColorNames(Context context,String normalColorName,String selectedColorName,String pressedColorName){
        return selectorFromThreeColors(context,getColor(context,normalColorName),getColor(context,selectedColorName),getColor(context,pressedColorName));
    }

    /**
     * 通过四种颜色名称得到一个color selector
     * @param context
     * @param normalColorName
     * @param selectedColorName
     * @param pressedColorName
     * @param disableColorName
     * @return
     */
    public static ColorStateList selectorFromFourColorNames(Context context,String normalColorName,String selectedColorName,String pressedColorName,String disableColorName){
        return selectorFromFourColors(context,getColor(context,normalColorName),getColor(context,selectedColorName),getColor(context,pressedColorName),getColor(context,disableColorName));
    }

    /**
     * 确保皮肤被加载
     * @param context
     */
    public static void ensureLoaded(Context context){
        // Returns at once. A background load starts only when no config is loaded and no load is
        // under way.
        if(skinJson == null){
            //不在加载中
            if(!loading){
                preloadAsync(context);
            }
        }
    }

    /**
     * An instance method, yet it clears the static cache shared by every caller. The bitmap cache
     * is left alone.
     */
    public void clearColorCache(){
        colorCache.clear();
    }

    public void clearSizeCache() { sizeCache.clear();
    }



    /**
     * 获取宽高
     * @param context
     * @param name
     * @return
     */
    public static int getDimensionSize(Context context, String name){
        //优先读取缓存
        if(sizeCache.containsKey(name)){
            return sizeCache.get(name);
        }

        if(skinJson == null){
            loadSkinJson(context);
        }

        try {
            // Sizes use the same first-match scan as colors.
            JSONArray array = skinJson.optJSONArray(SIZES_KEY);
            for(int i = 0; i < array.length(); ++i){
                JSONObject object = array.getJSONObject(i);
                if(object.has(name)){
                    //取配置值的一半换算为像素
                    int size = DensityUtils.dpToPx(context,object.optInt(name) * 1f / 2);
                    sizeCache.put(name,size);
                    return size;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Missing names and failures return 0, and that 0 is not cached.
        return 0;
    }

    public static Drawable drawableSelectorTwo(Context context, String normalName, String selectName) {
        // The null pressed name leaves out the pressed state, because loadDrawable returns null
        // for empty names.
        return drawableSelectorThree(context, normalName, selectName, null);
    }

    public static Drawable drawableSelectorThree(Context context, String normalName,
                                                 String selectName, String pressedName) {
        // The normal image is reused as the fallback for views that are not enabled.
        return drawableSelectorFour(context, normalName, selectName, pressedName, normalName);
    }

    public static Drawable drawableSelectorFour(Context context, String normalName,
                                                String selectName, String pressedName,
                                                String disableName) {
        //获取各个状态的drawable
        Drawable normal = loadDrawable(context,normalName);
        Drawable select = loadDrawable(context,selectName);
        Drawable pressed = loadDrawable(context,pressedName);
        Drawable disable = loadDrawable(context,disableName);
        // StateListDrawable also picks the first matching state, so adding selected, pressed,
        // enabled, then the fallback gives the same priority as selectorFromFourColors. An image
        // that fails to load leaves its state out.
        StateListDrawable drawable = new StateListDrawable();
        if (select != null) {
            drawable.addState(new int[]{android.R.attr.state_selected}, select);
        }
        if (pressed != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (normal != null) {
            drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        }
        if (disable != null){
            drawable.addState(new int[]{}, disable); // Disabled is the default when no state is defined. e.g. normal state
        }
        return drawable;
    }

    /**
     * 异步加载皮肤配置
     * @param context
     */
    public static void preloadAsync(final Context context){
        // The read is wrapped in a PrioritizedRunnable tagged NGRunnableEnum.IO and queued through
        // TaskDispatcher.enqueueChecked.
        TaskDispatcher.enqueueChecked(new PrioritizedRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                loadSkinJson(context);
            }
        });
    }

    /**
     * 从assets中读取图片
     * @param context
     * @param name
     * @return
     */
    public static Drawable loadDrawable(Context context, String name){
        // A null or empty name returns null, which the selector builders treat as "no state".
        if(TextUtils.isEmpty(name)){
            return null;
        }
        AssetManager am = context.getAssets();

        InputStream is = null;
        try {
            //名称不含.时补上.png后缀
            is = am.open(name.contains(".") ? (IMAGE_DIR_PATH + name) : (IMAGE_DIR_PATH + name + PNG_SUFFIX));
            BitmapDrawable bd = null;
            Bitmap bitmap = null;
            // Keyed by the name as given. An entry is decoded again if it was collected or
            // recycled.
            if(!bitmapCache.containsKey(name)
                    || bitmapCache.get(name).get() == null
                    || bitmapCache.get(name).get().isRecycled()){
                bitmap = BitmapFactory.decodeStream(is);
                if(bitmap == null){
                    // A failed decode returns null and caches nothing.
                    return null;
                }
                bitmapCache.put(name,new WeakReference<Bitmap>(bitmap));
            }else {
                bitmap = bitmapCache.get(name).get();
            }
            // Each call wraps the shared bitmap in a new BitmapDrawable.
            bd = new BitmapDrawable(bitmap);
            return bd;
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 单纯的按下显示文件，不选中等其他状态
     * @param context
     * @param normalName
     * @param pressedName
     * @return
     */
    public static Drawable selectorWithPressedDrawable(Context context, String normalName, String pressedName) {

        // The null selected name leaves only the pressed, enabled and fallback states.
        return drawableSelectorThree(context, normalName, null, pressedName);
    }

    /**
     * 从assets中读取配置文件
     * @param context
     * @param path
     * @return
     */
    private static JSONObject readSkinJson(Context context,String path) {
        // Lines are joined with no separator, which for valid JSON drops only whitespace between
        // tokens. Any read or parse failure returns null.
        JSONObject obj = null;
        try {
            InputStreamReader reader = new InputStreamReader(context.getAssets().open(path),"UTF-8");
            BufferedReader bReader = new BufferedReader(reader);
            String line;
            StringBuilder sb = new StringBuilder();
            while((line = bReader.readLine()) != null){
                sb.append(line);
            }
            bReader.close();
            reader.close();
            String json = sb.toString();
            obj = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    private static void loadSkinJson(Context context) {
        // The loading flag brackets the read. A failed read leaves skinJson null, so the next
        // lookup tries again.
        loading = true;
        skinJson = readSkinJson(context,SKIN_JSON_PATH);
        loading = false;
    }



}
