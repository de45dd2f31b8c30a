/*
 * Defines a tab view that exposes its Android view and takes an icon, a title and a background,
 * with setters returning the tab so calls can be chained. TabIcon and TabTitle hold settings made
 * through their nested builders. Each built object keeps a reference to its builder and reads
 * every value from it, so changing the builder after build() changes what the built object
 * returns.
 */
package cn.dallevan.ftimpl.actwindow.widget.tab;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

public interface ITabView {
    View getTabView();

    TabIcon getIcon();

    ITabView setIcon(TabIcon icon);

    TabTitle getTitle();

    ITabView setTitle(TabTitle title);

    ITabView setBackground(int background);

    class TabIcon {
        /**
         * The builder itself, not a copy; every getter reads through it.
         */
        private TabIconBuilder config;

        private TabIcon(TabIconBuilder config) {
            this.config = config;
        }

        public Drawable getNormalDrawable() {
            return config.normalDrawable;
        }

        public Drawable getSelectedDrawable() {
            return config.selectedDrawable;
        }

        public int getGravity() {
            return config.gravity;
        }

        public int getWidth() {
            return config.width;
        }

        public int getHeight() {
            return config.height;
        }

        public int getPadding() {
            return config.padding;
        }

        public static class TabIconBuilder {
            private Drawable normalDrawable, selectedDrawable;
            /**
             * Width and height stay -1 until setSize is called; gravity starts at START and
             * padding at 0.
             */
            private int width=-1, height=-1, gravity = Gravity.START;
            private int padding=0;
            public TabIconBuilder setGravity(int gravity) {
                // Only the four single gravities pass; any other value, such as START combined
                // with TOP, throws IllegalStateException.
                if (gravity != Gravity.START && gravity != Gravity.END && gravity!=Gravity.TOP&& gravity!=Gravity.BOTTOM) {
                    throw new IllegalStateException("iconGravity only support Gravity.START or Gravity.END or Gravity.TOP or Gravity.BOTTOM");
                }
                this.gravity = gravity;
                return this;
            }

            public TabIconBuilder setSize(int width, int height) {
                this.width = width;
                this.height = height;
                return this;
            }

            /**
             * The first argument is the normal drawable, the second the selected one.
             */
            public TabIconBuilder setDrawables(Drawable normal, Drawable selected) {
                this.normalDrawable = normal;
                this.selectedDrawable = selected;
                return this;
            }
            public TabIconBuilder setPadding(int padding) {
                this.padding = padding;
                return this;
            }

            /**
             * Wraps this builder without copying it.
             */
            public TabIcon build() {
                return new TabIcon(this);
            }
        }
    }

    class TabTitle {
        private TabTitleBuilder style;

        private TabTitle(TabTitleBuilder style) {
            this.style = style;
        }

        public int getBgColor() {
            return style.bgColor;
        }

        public int getTextColor() {
            return style.textColor;
        }

        public int getTextSize() {
            return style.textSize;
        }
        public String getText(){
            return style.text;
        }
        public static class TabTitleBuilder {
            /**
             * Defaults used when a setter is not called: these two colours, text size 16 and empty
             * text.
             */
            private int bgColor = 0xffff4081, textColor = 0xff757575;
            private int textSize = 16;
            private String text = "";
            public TabTitleBuilder setTextSize(int textSize) {
                this.textSize = textSize;
                return this;
            }

            /**
             * The first argument becomes bgColor, the second textColor.
             */
            public TabTitleBuilder setColors(int bgColor, int textColor) {
                this.bgColor = bgColor;
                this.textColor = textColor;
                return this;
            }

            public TabTitleBuilder setText(String text) {
                this.text = text;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }
}
