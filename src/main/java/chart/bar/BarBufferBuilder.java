/*
 * Fills a float buffer with bar rectangles from a BarEntrySource, four values per bar in the order
 * left, top, right, bottom. prepareBuffer walks the entries and writes one rectangle for each
 * plain entry, or one for each stack value of a stacked entry. It scales heights by phaseY and
 * cuts the entry count by phaseX. At the end it resets the write index to zero, so the next call
 * overwrites from the start.
 */
package chart.bar;

import com.github.mikephil.charting.data.BarEntry;

import dataset.BarEntrySource;

/** 这是一个用于准备条形图矩形缓冲区数据的类*/
public class BarBufferBuilder {
    /** 用于记录矩形顶点坐标数据值的缓冲区*/
    public final float[] buffer;
    /** buffer 中下一个写入位置*/
    public int index = 0;
    /**
     * Vertical scale factor for bar heights; 1 draws bars at full height.
     */
    public float phaseY = 1.0F;
    public float phaseX = 1.0F;
    /**
     * When true, the larger y becomes bottom and the smaller becomes top.
     */
    public boolean inverted;
    public float barWidth;

    /**
     * size must be at least four times the number of rectangles one prepareBuffer call writes, or
     * addBarRect throws ArrayIndexOutOfBoundsException.
     */
    public BarBufferBuilder(int size, boolean stacked) {
        this.inverted = false;
        this.barWidth = 1.0f;
        this.stacked = false;
        this.buffer = new float[size];
        this.stacked = stacked;
    }

    /** 是否按堆叠条目绘制*/
    public boolean stacked;

    public final void addBarRect(float left, float top, float right, float bottom) {
        int idx = index;
        buffer[idx++] = left;
        buffer[idx++] = top;
        buffer[idx++] = right;
        buffer[idx++] = bottom;
        index = idx;
    }

    public void prepareBuffer(BarEntrySource barDataProvider) {
        float barWidthHalf = this.barWidth / 2.0F;
        float phaseX = this.phaseX;
        // Only the first entryCount times phaseX entries are read, and null entries are skipped.
        // For example, 10 entries with phaseX 0.5 give indices 0 to 4.
        float entryCount = barDataProvider.entryCount();

        //遍历条目数量
        for (int i = 0; i < entryCount * phaseX; i++) {
            //判断条形图类是否存在
            BarEntry e = barDataProvider.entryAt(i);
            //不存在则执行下一个
            if (e == null) {
                continue;
            }
            float y = e.e;
            float x = e.l;
            //判断是否堆叠图
            if (stacked && e.m != null) {
                // Positive stack values pile up from 0, and negative ones from -e.o, each growing
                // by its absolute size. For example, values 3, -2 and 4 with e.o 0 give the spans
                // 0 to 3, 0 to 2 and 3 to 7.
                float posY = 0.0f;
                float negY = -e.o;
                float[] vals = e.m;
                if (vals != null) {
                    for (int k = 0; k < vals.length; k++) {
                        float value = vals[k];
                        float yStart;
                        float yEnd;
                        // A zero value gets a flat span at 0 while either running total is still
                        // 0.
                        if (value == 0.0f && (posY == 0.0f || negY == 0.0f)) {
                            yStart = yEnd = value;
                        } else if (value >= 0.0f) {
                            yStart = posY;
                            yEnd = posY += value;
                        } else {
                            yStart = negY;
                            yEnd = negY += Math.abs(value);
                        }

                        float left = x - barWidthHalf;
                        float right = x + barWidthHalf;
                        float bottom, top;
                        //是否为反向图标
                        if (inverted) {
                            bottom = yStart >= yEnd ? yStart : yEnd;
                            top = yStart <= yEnd ? yStart : yEnd;
                        } else {
                            top = yStart >= yEnd ? yStart : yEnd;
                            bottom = yStart <= yEnd ? yStart : yEnd;
                        }

                        // Each stack segment is barWidth wide, centred on the entry's x, and both
                        // of its edges are scaled by phaseY.
                        addBarRect(left, top * phaseY, right, bottom * phaseY);
                    }
                }
            } else {
                //获取左右边界参数
                float left = x - barWidthHalf;
                float right = x + barWidthHalf;
                float bottom, top;

                //判断是否为反向并取条目值
                if (inverted) {
                    bottom = y >= 0.0f ? y : 0.0f;
                    top = y <= 0.0f ? y : 0.0f;
                } else {
                    top = y >= 0.0f ? y : 0.0f;
                    bottom = y <= 0.0f ? y : 0.0f;
                }

                // phaseY scales only one edge. For y 5 with phaseY 0.5, top becomes 2.5 and bottom
                // stays 0. When top is not positive, bottom is scaled instead, so y -3 (not
                // inverted) gives bottom -1.5.
                if (top > 0){
                    top *= phaseY;
                } else {
                    bottom *= phaseY;
                }

                addBarRect(left, top, right, bottom);
            }
        }
        //将 index 数值进行重新初始化
        index = 0;
    }
}
