/*
 * Pops up a horizontal row of five background-sound icons, the first being mute, and reports the
 * tapped position to a listener before closing. The constructor inflates the row, fills the icon
 * list in a fixed order, then builds the layout manager and the adapter, which also installs the
 * list as the window's content at wrap-content size. The highlight of the last chosen non-mute
 * icon is tracked in selectedView across openings of the same window.
 */
package com.mitevan.app.uke.study.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mitevan.app.uke.study.R;
import com.mitevan.yg_basic_lib.adapter.CommonAdapter;
import com.mitevan.yg_basic_lib.adapter.MultiItemTypeAdapter;
import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 番茄钟背景音效选择悬浮窗.
 */
public class TomatoMusicPopupWindow extends PopupWindow implements MultiItemTypeAdapter.OnItemClickListener {

  private Context context;
  private CommonAdapter<Integer> adapter;
  /**
   * The order fixes the positions reported to the listener: 0 is mute, then thunderstorm, seaside,
   * bird and rain at 1 to 4.
   */
  private List<Integer> musicIcons;
  private RecyclerView recyclerView;
  private ImageView selectedView;

  private OnItemSelectListener listener;

  public TomatoMusicPopupWindow(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    recyclerView = (RecyclerView) inflater.inflate(R.layout.pop_tomato_musix, null);
    this.context = context;
    this.musicIcons = new ArrayList<>();
    musicIcons.add(R.mipmap.tomato_music_mute);
    musicIcons.add(R.mipmap.tomato_music_thunderstorm);
    musicIcons.add(R.mipmap.tomato_music_seaside);
    musicIcons.add(R.mipmap.tomato_music_bird);
    musicIcons.add(R.mipmap.tomato_music_rain);

    setupLayoutManager();

    setAnimationStyle(R.style.TomatoMusicView);
    // Touches outside the popup can dismiss it.
    setOutsideTouchable(true);
  }

  private void setupLayoutManager() {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    // Chains on to build the adapter and set the window's content and size.
    setupAdapter();
  }

  private void setupAdapter() {
    adapter = new CommonAdapter<Integer>(context, R.layout.item_tomato_music, musicIcons) {
      @Override
      protected void convert(ViewHolder holder, Integer iconRes, int position) {
        ImageView imageView = (ImageView) holder.getConvertView();
        // Each icon view carries its list position as its tag.
        imageView.setTag(position);
        imageView.setImageResource(iconRes);
      }
    };
    adapter.setOnItemClickListener(this);
    recyclerView.setAdapter(adapter);
    setContentView(recyclerView);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
    // Removes the previous highlight before marking the new one.
    if (selectedView != null) {
      selectedView.setBackgroundResource(R.color.transparent);
    }
    // 第一项（静音）不显示选中背景
    if (position > 0) {
      view.setBackgroundResource(R.drawable.shape_tomato_music_select_bg);
      // Choosing mute leaves selectedView pointing at the old icon, whose highlight was just
      // cleared; e.g. picking position 3 then 0 leaves nothing highlighted and reports 0.
      selectedView = (ImageView) view;
    }
    if (listener != null) {
      listener.onItemSelect(position);
    }
    // Every click closes the popup after the listener has run.
    dismiss();
  }

  @Override
  public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
    // Long clicks are not consumed.
    return false;
  }

  public void setListener(OnItemSelectListener listener) {
    this.listener = listener;
  }

  /**
   * 背景音效点击发生变化后回调
   */
  public interface OnItemSelectListener {
    void onItemSelect(int position);
  }
}
