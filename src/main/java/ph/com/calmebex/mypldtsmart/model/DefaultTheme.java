/*
 * Stores a set of UI theme values as Android resource IDs and turns them into real colors and
 * drawables on demand. Callers build a theme with a Context, pass color or drawable resource IDs
 * to the setters, and later call the getters. Each getter resolves its stored ID against the held
 * Context through ContextCompat. The nineteen IDs are written to and read from a Parcel in a fixed
 * order. The Context is not parcelled, so a restored theme resolves against the application-wide
 * context instead.
 */
package ph.com.calmebex.mypldtsmart.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import ph.com.calmebex.mypldtsmart.App;

public class DefaultTheme implements Parcelable {

    /**
     * Every int field below holds a resource ID, not a color value or a drawable; the matching
     * getter converts it on each call, so the result always comes from the resources of the held
     * Context at the time of the call.
     */
    private int primaryColor;
    private int primaryDarkColor;
    private int primaryAccentColor;
    private int secondaryAccentColor;
    private int primaryTextColor;
    private int secondaryTextColor;
    private int primaryButtonDrawable;
    private int secondaryButtonDrawable;
    private int primaryCardDrawable;
    private int secondaryCardDrawable;
    private int headerCardDrawable;
    private int footerCardDrawable;
    private int headerTextColor;
    private int normalTabTextColor;
    private int normalTabDividerColor;
    private int selectedTabTextColor;
    private int selectedTabDividerColor;
    private int dividerColor;
    private int usageTextColor;
    /**
     * Supplied by the public constructor; a theme restored from a Parcel uses the app context.
     */
    private Context context;

    /**
     * Reads nineteen ints in the same sequence writeToParcel writes them, from primaryColor
     * through usageTextColor.
     */
    protected DefaultTheme(Parcel in) {
        primaryColor = in.readInt();
        primaryDarkColor = in.readInt();
        primaryAccentColor = in.readInt();
        secondaryAccentColor = in.readInt();
        primaryTextColor = in.readInt();
        secondaryTextColor = in.readInt();
        primaryButtonDrawable = in.readInt();
        secondaryButtonDrawable = in.readInt();
        primaryCardDrawable = in.readInt();
        secondaryCardDrawable = in.readInt();
        headerCardDrawable = in.readInt();
        footerCardDrawable = in.readInt();
        headerTextColor = in.readInt();
        normalTabTextColor = in.readInt();
        normalTabDividerColor = in.readInt();
        selectedTabTextColor = in.readInt();
        selectedTabDividerColor = in.readInt();
        dividerColor = in.readInt();
        usageTextColor = in.readInt();
        // This last step supplies the Context that the Parcel cannot carry; every getter passes
        // this Context to ContextCompat, so App.context needs to be set before a restored theme is
        // used.
        context = App.context;
    }

    public static final Creator<DefaultTheme> CREATOR = new Creator<DefaultTheme>() {
        @Override
        public DefaultTheme createFromParcel(Parcel in) {
            return new DefaultTheme(in);
        }

        @Override
        public DefaultTheme[] newArray(int size) {
            return new DefaultTheme[size];
        }
    };

    /**
     * Returns a resolved color int, the ARGB value that ContextCompat looks up for the stored
     * color resource ID; an ID never set stays 0, which names no resource, so each setter has to
     * run before its getter.
     */
    public int getDividerColor() {
        return ContextCompat.getColor(context, dividerColor);
    }

    /**
     * Returns a Drawable loaded through ContextCompat from the stored drawable resource ID; the
     * lookup happens on every call, and nothing is cached in this class.
     */
    public Drawable getFooterCardDrawable() {
        return ContextCompat.getDrawable(context, footerCardDrawable);
    }

    public Drawable getHeaderCardDrawable() {
        return ContextCompat.getDrawable(context, headerCardDrawable);
    }

    public int getHeaderTextColor() {
        return ContextCompat.getColor(context, headerTextColor);
    }

    public int getNormalTabDividerColor() {
        return ContextCompat.getColor(context, normalTabDividerColor);
    }

    public int getNormalTabTextColor() {
        return ContextCompat.getColor(context, normalTabTextColor);
    }

    public int getPrimaryAccentColor() {
        return ContextCompat.getColor(context, primaryAccentColor);
    }

    public Drawable getPrimaryButtonDrawable() {
        return ContextCompat.getDrawable(context, primaryButtonDrawable);
    }

    public Drawable getPrimaryCardDrawable() {
        return ContextCompat.getDrawable(context, primaryCardDrawable);
    }

    /**
     * Like the other color getters, this returns the value from ContextCompat.getColor, which is
     * ready for view color setters, not the resource ID that was passed to setPrimaryColor.
     */
    public int getPrimaryColor() {
        return ContextCompat.getColor(context, primaryColor);
    }

    public int getPrimaryDarkColor() {
        return ContextCompat.getColor(context, primaryDarkColor);
    }

    public int getPrimaryTextColor() {
        return ContextCompat.getColor(context, primaryTextColor);
    }

    public int getSecondaryAccentColor() {
        return ContextCompat.getColor(context, secondaryAccentColor);
    }

    public Drawable getSecondaryButtonDrawable() {
        return ContextCompat.getDrawable(context, secondaryButtonDrawable);
    }

    public Drawable getSecondaryCardDrawable() {
        return ContextCompat.getDrawable(context, secondaryCardDrawable);
    }

    public int getSecondaryTextColor() {
        return ContextCompat.getColor(context, secondaryTextColor);
    }

    public int getSelectedTabDividerColor() {
        return ContextCompat.getColor(context, selectedTabDividerColor);
    }

    public int getSelectedTabTextColor() {
        return ContextCompat.getColor(context, selectedTabTextColor);
    }

    public int getUsageTextColor() {
        return ContextCompat.getColor(context, usageTextColor);
    }

    /**
     * The setters take resource IDs, for example a color resource for dividerColor, and only store
     * them; nothing is checked or resolved until the matching getter runs, so an ID of the wrong
     * kind shows up only then.
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setFooterCardDrawable(int footerCardDrawable) {
        this.footerCardDrawable = footerCardDrawable;
    }

    public void setHeaderCardDrawable(int headerCardDrawable) {
        this.headerCardDrawable = headerCardDrawable;
    }

    public void setHeaderTextColor(int headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    public void setNormalTabDividerColor(int normalTabDividerColor) {
        this.normalTabDividerColor = normalTabDividerColor;
    }

    public void setNormalTabTextColor(int normalTabTextColor) {
        this.normalTabTextColor = normalTabTextColor;
    }

    public void setPrimaryAccentColor(int primaryAccentColor) {
        this.primaryAccentColor = primaryAccentColor;
    }

    public void setPrimaryButtonDrawable(int primaryButtonDrawable) {
        this.primaryButtonDrawable = primaryButtonDrawable;
    }

    public void setPrimaryCardDrawable(int primaryCardDrawable) {
        this.primaryCardDrawable = primaryCardDrawable;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setPrimaryDarkColor(int primaryDarkColor) {
        this.primaryDarkColor = primaryDarkColor;
    }

    public void setPrimaryTextColor(int primaryTextColor) {
        this.primaryTextColor = primaryTextColor;
    }

    public void setSecondaryAccentColor(int secondaryAccentColor) {
        this.secondaryAccentColor = secondaryAccentColor;
    }

    public void setSecondaryButtonDrawable(int secondaryButtonDrawable) {
        this.secondaryButtonDrawable = secondaryButtonDrawable;
    }

    public void setSecondaryCardDrawable(int secondaryCardDrawable) {
        this.secondaryCardDrawable = secondaryCardDrawable;
    }

    public void setSecondaryTextColor(int secondaryTextColor) {
        this.secondaryTextColor = secondaryTextColor;
    }

    public void setSelectedTabDividerColor(int selectedTabDividerColor) {
        this.selectedTabDividerColor = selectedTabDividerColor;
    }

    public void setSelectedTabTextColor(int selectedTabTextColor) {
        this.selectedTabTextColor = selectedTabTextColor;
    }

    public void setUsageTextColor(int usageTextColor) {
        this.usageTextColor = usageTextColor;
    }

    /**
     * The given Context is the one every getter resolves against; this constructor leaves all
     * nineteen IDs at 0, so the setters must be called afterwards.
     */
    public DefaultTheme(Context context) {
        this.context = context;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field must be written here at the same position it is read in the Parcel
     * constructor, or every later field shifts by one int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(primaryColor);
        dest.writeInt(primaryDarkColor);
        dest.writeInt(primaryAccentColor);
        dest.writeInt(secondaryAccentColor);
        dest.writeInt(primaryTextColor);
        dest.writeInt(secondaryTextColor);
        dest.writeInt(primaryButtonDrawable);
        dest.writeInt(secondaryButtonDrawable);
        dest.writeInt(primaryCardDrawable);
        dest.writeInt(secondaryCardDrawable);
        dest.writeInt(headerCardDrawable);
        dest.writeInt(footerCardDrawable);
        dest.writeInt(headerTextColor);
        dest.writeInt(normalTabTextColor);
        dest.writeInt(normalTabDividerColor);
        dest.writeInt(selectedTabTextColor);
        dest.writeInt(selectedTabDividerColor);
        dest.writeInt(dividerColor);
        dest.writeInt(usageTextColor);
    }
}
