/*
 * Describes where a font comes from and builds its Typeface on demand: the OS default, a file in
 * the app assets, or a file path. The private constructor means only the three nested classes can
 * extend FontType. Each variant is Parcelable, and equals and hashCode compare its single field,
 * so equal descriptions map to one entry in TypefaceCache.
 */
package com.uphyca.android.app.bandlauncher.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * フォントファミリーを表すクラス
 * このクラスのサブクラスから実際のTypefaceを生成する
 */
public abstract class FontType implements Parcelable {


    private FontType() {

    }

    /**
     * Typefaceを生成する
     */
    public abstract Typeface createTypeface(Context context);

    /**
     * OSデフォルトのフォントファミリーを表す
     * @property dammy ダミーフィールド
     */
    public static final class DefaultType extends FontType {
        public static final class DefaultTypeCreator implements Parcelable.Creator<DefaultType> {
            private DefaultTypeCreator() {

            }
            @Override
            public DefaultType createFromParcel(Parcel p) {
                return new DefaultType();
            }

            @Override
            public DefaultType[] newArray(int size) {
                return new DefaultType[size];
            }
        }
        /**
         * Android finds the creator through this public static CREATOR field when unparceling.
         */
        public static final DefaultTypeCreator CREATOR = new DefaultTypeCreator();
        private final int dammy;
        /**
         * The no-argument form uses 0, the same value a parceled copy ends up with.
         */
        public DefaultType() {
            this(0);
        }
        public DefaultType(int dammy) {
            this.dammy = dammy;
        }
        @Override
        public Typeface createTypeface(Context context) {
            return Typeface.DEFAULT;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Default(dammy=" + dammy + ")";
        }

        /**
         * Hash and equality use only dammy, so defaults built with the same value are equal.
         */
        @Override
        public int hashCode() {
            return dammy;
        }

        @Override
        public boolean equals(Object other) {
            return this == other || ((other instanceof DefaultType)  && dammy == ((DefaultType)other).dammy);
        }
        /**
         * Writes nothing, so a parceled DefaultType carries no data and comes back through the
         * creator with dammy 0.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {

        }
    }

    /**
     * フォントファイルをassetから読み取る
     * @property fileName ファイルのパス
     */
    public static final class AssetType extends FontType {
        public static final class AssetTypeCreator implements Parcelable.Creator<AssetType> {
            private AssetTypeCreator() {
            }

            /**
             * Reads the one string writeToParcel wrote, so the file name survives the round trip,
             * null included.
             */
            @Override
            public AssetType createFromParcel(Parcel p) {
                return new AssetType(p.readString());
            }
            @Override
            public AssetType[] newArray(int size) {
                return new AssetType[size];
            }
        }
        private final String fileName;
        public static final AssetTypeCreator CREATOR = new AssetTypeCreator();
        public AssetType(String fileName) {
            this.fileName = fileName;
        }
        /**
         * Any failure while loading, such as a missing asset, yields null instead of an exception,
         * so callers must handle null.
         */
        @Override
        public Typeface createTypeface(Context context) {
            try {
                return Typeface.createFromAsset(context.getAssets(), fileName);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getFileName() {
            return fileName;
        }

        @Override
        public String toString() {
            return "Asset(fileName=" + fileName + ")";
        }
        @Override
        public int hashCode() {
            // Matches equals: a null name hashes to 0, and Intrinsics.areEqual compares names
            // null-safely.
            return fileName != null ? fileName.hashCode() : 0;
        }
        @Override
        public boolean equals(Object other) {
            return this == other || ((other instanceof AssetType) && Intrinsics.areEqual(fileName, ((AssetType)other).fileName));
        }
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(fileName);
        }
    }

    /**
     * フォントファイルを外部から読み取る
     * @property filePath ファイルのパス
     */
    public static final class ImportType extends FontType {
        public static final class ImportTypeCreator implements Parcelable.Creator<ImportType> {
            private ImportTypeCreator() {

            }
            /**
             * Mirrors writeToParcel, restoring the path string.
             */
            @Override
            public ImportType createFromParcel(Parcel p) {
                return new ImportType(p.readString());
            }
            @Override
            public ImportType[] newArray(int size) {
                return new ImportType[size];
            }
        }
        private final String filePath;
        public static final ImportTypeCreator CREATOR = new ImportTypeCreator();
        public ImportType(String filePath) {
            this.filePath = filePath;
        }
        /**
         * Reads the file on each call; any exception becomes null, so the caller handles a missing
         * or unreadable file.
         */
        @Override
        public Typeface createTypeface(Context context) {
            try {
                return Typeface.createFromFile(filePath);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }
        public String getFilePath() {
            return filePath;
        }
        @Override
        public String toString() {
            return "Import(filePath=" + filePath + ")";
        }
        /**
         * Hash and equality follow filePath alone, null-safe, so two imports of the same path are
         * the same cache key.
         */
        @Override
        public int hashCode() {
            return filePath != null ? filePath.hashCode() : 0;
        }
        @Override
        public boolean equals(Object other) {
            return this == other || ((other instanceof ImportType) && Intrinsics.areEqual(filePath, ((ImportType)other).filePath));
        }
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(filePath);
        }
    }

}
