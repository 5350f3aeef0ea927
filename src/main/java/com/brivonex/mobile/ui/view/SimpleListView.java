/*
 * ListView with a pull-to-refresh header, a pull-up load-more footer and an optional sticky
 * section header. onTouchEvent stretches the header or footer while the list sits at its top or
 * bottom and, on release past headerHeight or footerHeight, calls the PullListener; the Scroller
 * then animates the stretched view back, driven from computeScroll. The caller ends a refresh or
 * load with finishLoading, which also asks the listener whether more data exists. onScroll records
 * the visible range the touch logic uses and places the sticky view, which dispatchDraw paints
 * over the rows.
 */
package com.brivonex.mobile.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.brivonex.mobile.R;
import com.brivonex.mobile.ui.view.adapter.SectionListAdapter;
import com.brivonex.mobile.ui.view.listview.SimpleFooter;
import com.brivonex.mobile.ui.view.listview.SimpleHeader;

import java.util.Date;

/**
 * 添加支持分组显示
 * 支持下拉刷新
 * 支持加载提示
 * 支持基本提示（缺省）
 * 支持停靠标题
 *
 */
public class SimpleListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * -1 means no baseline yet; the first touch event seen sets it.
	 */
	private float lastY = -1f;
	private Scroller scroller;
	private PullListener pullListener;
	private boolean pullRefreshEnabled = true;
	private boolean refreshing = false;
	private boolean hasMore = true;
	private boolean loadingMore = false;
	
	/**
	 * 是否允许上拉底部
	 */
	private boolean canPullUp = true;
	
	/**
	 * 列表项总数
	 */
	private int totalItemCount;
	
	private int visibleItemCount;
	
	private int firstVisibleItem;
	
	/**
	 * Selects which view computeScroll animates.
	 */
	private int scrollMode;
	
	SimpleHeader header;
	SimpleFooter footer;
	
	/**
	 * Stretch thresholds: a release with the header or footer stretched past them starts a refresh
	 * or a load-more.
	 */
	int headerHeight;
	int footerHeight;
	
	//停靠的view
	private View stickyView;
	private int stickyWidth;
	private int stickyHeight;
	private boolean stickyVisible = false;
	private SectionListAdapter stickyAdapter;
	
	//分隔条高度
	private int dividerHeight = 0;

	public SimpleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SimpleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// The list is its own scroll listener, so a caller's later setOnScrollListener would
		// replace it and stop onScroll updates.
		super.setOnScrollListener(this);
		//头部和尾部
		header = new SimpleHeader(context);
		// The header is added here at construction; the footer is added only on the first
		// setAdapter.
		addHeaderView(header);
		
		/**
		 * 分隔条高度
		 */
		dividerHeight = ImageUtils.getScaledDimension(R.dimen.list_waitme_divider, 10);
		
		footer = new SimpleFooter(context);
		
		//计算高度
		header.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
	}

	private void springBack() {
		//下拉刷新超过阀值
		int h = header.getVisibleHeight();
		// Nothing moves when the header is hidden, or when a refresh runs and the header is at or
		// below headerHeight. Example: h 150 and headerHeight 100 while refreshing gives finalY
		// 100 and dy -50; when not refreshing, finalY 0 and dy -150, both over 400 ms.
		if(h != 0 && (!refreshing || h > headerHeight)) {
	        int finalY = 0;
	        //下拉刷新正在刷新在，顶部需要保留headerHeight大小的空白
	        if(refreshing && h > headerHeight) {
	        	finalY = headerHeight;
	        }
	        
	        scrollMode = 0;
	        int dy = finalY - h;
	        scroller.startScroll(0, h, 0, dy, 400);
	        invalidate();
		}
	}
	
	public final void finishLoading() {
		try {
			if (refreshing) {
				refreshing = false;
				springBack();
			}
			loadingMore = false;
			// Re-read from the listener after every load; with no listener, pull-up and load-more
			// are both turned off.
			canPullUp = pullListener != null ? pullListener.canPullUp() : false;
			hasMore = pullListener != null ? pullListener.canLoadMore() : false;
			footer.setRefreshTime(new Date());
			header.setRefreshTime(new Date());
			
			int totalCount = 0;
			try {
				// Row count without header and footer views; if getAdapter fails the count stays 0
				// and the footer shows its empty state.
				totalCount = this.getAdapter().getCount() - this.getHeaderViewsCount() - this.getFooterViewsCount();
			} catch (Exception e) {
			}
			
			if(totalCount == 0) {
				this.footer.setState(126);
			} else if(!hasMore && totalCount > 0) {
				footer.setState(127);
				//只有一屏数据时需要隐藏
				boolean onFullScreen = (totalItemCount == visibleItemCount && firstVisibleItem == 0);
				if(onFullScreen) {
					//如果没有更多数据并且就一页，则直接隐藏
					this.footer.updateVisibleHeight(0, true);
				}
			} else {
				this.footer.reset();
			}
		} catch (Exception e) {
		}
	}
	
	public final void setStickyView(View view) {
		stickyView = view;
		if(stickyView != null) {
			//disable fade effect, we can't clip a view yet.
			setFadingEdgeLength(0);
		}
		
		// Requests a layout so onMeasure measures the new sticky view before onScroll lays it out.
		requestLayout();
	}
	
	public final void setListener(PullListener pullListener) {
		this.pullListener = pullListener;
	}
	
	public final void setFooterText(String footerText) {
		this.footer.setNoDataMessage(footerText);
	}
	
	/**
	 * 隐藏底部提示
	 */
	public final void hideFooter() {
		this.footer.disableDefaultHeight();
	}
	
	@Override
	public void computeScroll() {
        // Each frame applies the scroller's current Y as the visible height of the header or
        // footer; postInvalidate repeats this until the animation ends.
        if (scroller.computeScrollOffset()) {
        	//回弹动画：0为头部，1为尾部
            if(scrollMode == 0) {
            	header.setVisibleHeight(scroller.getCurrY());
            } else {
            	footer.updateVisibleHeight(scroller.getCurrY(), getLastVisiblePosition() == totalItemCount - 1);
            }
            postInvalidate();
        }
        super.computeScroll();
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stored for onTouchEvent and finishLoading, which use them to detect the list's bottom
		// and a list that fits on one screen.
		this.totalItemCount = totalItemCount;
		this.visibleItemCount = visibleItemCount;
		this.firstVisibleItem = firstVisibleItem;
		
		if(stickyView != null) {
			// Resets the sticky view to the top before the adapter's state for the first visible
			// row decides whether it is hidden, rebound or pushed up.
			stickyView.layout(0, 0, stickyWidth, stickyHeight);
			
			// get the position of the view that will be on the top
			int drawingPosition = getFirstVisiblePosition();
			
			if(stickyView != null && stickyAdapter != null) {
				switch(stickyAdapter.getStickyState(drawingPosition)) {
					case 0:
						stickyVisible = false;
						break;
			
					case 2:
						stickyAdapter.bindSectionHeader(stickyView, drawingPosition);
						if(stickyView.getTop() != 0) {
							stickyView.layout(0, 0, stickyWidth, stickyHeight);
						}
						stickyVisible = true;
						break;
			
					case 3:
						View nextSectionView = getChildAt(0);
						// Pushes the sticky header up as the next section arrives: with the first
						// child's bottom at 30, dividerHeight 10 and a 60-pixel sticky view, dy is
						// 40 - 60 = -20, so it is laid out from -20 to 40.
						int sectionBottom = nextSectionView.getBottom() + dividerHeight;
						int viewHeight = stickyView.getHeight();
						int dy = (sectionBottom < viewHeight)? (sectionBottom - viewHeight) : 0;
						stickyAdapter.bindSectionHeader(stickyView, drawingPosition);
						
						if(stickyView.getTop() != dy) {
							stickyView.layout(0, dy, stickyWidth, stickyHeight+dy);
						}
						stickyVisible = true;
						break;
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Also sets a baseline for gestures whose ACTION_DOWN never reached this view.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			//判断第一个view是否是header
			if (getFirstVisiblePosition() == 0
					&& (header.getVisibleHeight() > 0 || deltaY > 0)) {
				// Dividing by 1.8 adds resistance: a 90-pixel drag grows the header by 50.
				float dy = deltaY / 1.8f;
				header.setVisibleHeight((int)dy + header.getVisibleHeight());
				if (pullRefreshEnabled && !refreshing) {
					if (header.getVisibleHeight() > headerHeight) {
						// The state depends on whether the header is past headerHeight; it is not
						// changed while refreshing, so the state set on release is kept.
						header.setState(124);
					} else {
						header.setState(123);
					}
				}
				setSelection(0); // scroll to top each time
			} else if (getLastVisiblePosition() == totalItemCount - 1
					&& (footer.getVisibleHeight()>0 || deltaY<0)) {
				// Negated so an upward drag, which has a negative deltaY, grows the footer.
				float dy = -deltaY / 1.8f;
				if(canPullUp) {
					// The second argument is false only when every row fits on one screen.
					footer.updateVisibleHeight(footer.getVisibleHeight()+(int)dy, !(totalItemCount == visibleItemCount && firstVisibleItem == 0));
					if (hasMore && !loadingMore) {
						if (footer.getVisibleHeight() > footerHeight) {
							footer.setState(124);
						} else {
							footer.setState(123);
						}
					}
				}
				setSelection(totalItemCount - 1); // scroll to bottom
			}
			break;
		default:
			// ACTION_UP, ACTION_CANCEL and every other action end the drag and clear the baseline.
			lastY = -1; // reset
			if (getFirstVisiblePosition() == 0) {
				// invoke refresh
				if(pullRefreshEnabled) {
					if (header.getVisibleHeight() > headerHeight) {
						// A release past headerHeight starts one refresh; springBack then holds
						// the header at headerHeight until finishLoading.
						refreshing = true;
						header.setState(125);
						if (pullListener != null) {
							pullListener.onRefresh();
						}
					}
				}
				springBack();
			} else if (getLastVisiblePosition() == totalItemCount - 1) {
				// invoke load more.
				if (hasMore && footer.getVisibleHeight()> footerHeight) {
					// Starts only when hasMore holds; without canPullUp the footer never stretches
					// past footerHeight, so this is not reached.
					loadingMore = true;
					footer.setState(125);
					if (pullListener != null) {
						pullListener.onLoadMore();
					}
				}
				
                int h = footer.getVisibleHeight();
                // Same spring-back rule as springBack, applied to the footer with scrollMode 1.
                if(h != 0 && (!loadingMore || h > footerHeight)) {
                    int finalY = 0;
                    if(loadingMore && h > footerHeight) {
                    	finalY = footerHeight;
                    }
                    scrollMode = 1;
                    int dy = finalY - h;
                    scroller.startScroll(0, h, 0, dy, 400);
                    invalidate();
                }
			}
			break;
		}
		
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if(adapter != null) {
			// The sticky adapter is only picked up when setStickyView ran before setAdapter; the
			// sticky view is bound to position 0 at once.
			if(adapter instanceof SectionListAdapter && stickyView != null) {
				stickyAdapter = (SectionListAdapter)adapter;
				stickyAdapter.bindSectionHeader(stickyView, 0);
			}
			
			//尾部只添加一次
			if (getFooterViewsCount() == 0) {
				this.addFooterView(footer);
				//计算高度
				footer.getViewTreeObserver().addOnGlobalLayoutListener(new FooterLayoutListener(this));
			}
		}
		
		//交给系统处理
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(stickyVisible) {
			// Drawn after the rows so the sticky header covers them.
			drawChild(canvas, stickyView, getDrawingTime());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(stickyView != null) {
			// Measured with the list's own specs; onScroll lays it out at this width and height.
			measureChild(stickyView, widthMeasureSpec, heightMeasureSpec);
			stickyWidth = stickyView.getMeasuredWidth();
			stickyHeight = stickyView.getMeasuredHeight();
		}
	}
}
