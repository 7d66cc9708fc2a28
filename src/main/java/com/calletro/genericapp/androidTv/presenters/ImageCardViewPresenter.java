/*
 * Presents cards as ZappBuilderCardView items described by a Component, which supplies the layout,
 * the column count and the family name. Binding tags the view with its card and fills the title,
 * subtitle, duration, times and progress. It then loads the image through Picasso and sets a badge
 * for the entry. With one column the card is treated as a hero: the image spans the screen width
 * minus a margin, the complementary image is preferred, and an alignment facet is attached. The
 * badge is set again on each window focus change, using the card stored in the tag.
 */
package com.calletro.genericapp.androidTv.presenters;

import android.content.Context;
import android.os.Build;
import android.support.v17.leanback.widget.ItemAlignmentFacet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.calletro.genericapp.androidTv.family.Family;
import com.calletro.genericapp.androidTv.family.FamilyFactory;
import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.androidTv.models.Card;
import com.calletro.genericapp.androidTv.views.ZappBuilderCardView;
import com.calletro.genericapp.utils.DrawableUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.squareup.picasso.Picasso;

public class ImageCardViewPresenter extends AbstractCardPresenter<ZappBuilderCardView> {

    /**
     * Hero alignment offset. It is converted with convertPixelsToDP and then applied as a negative
     * item alignment offset.
     */
    private static int HERO_ADJUSTMENT_OFFSET = 10;
    /**
     * Must be set before any view is created, because onCreateView and binding read it without a
     * null check.
     */
    Component uiMetaData;

    public ImageCardViewPresenter(Context context, int cardThemeResId) {
        // Card views are inflated from a context wrapped with this theme. The Component
        // constructor passes 0.
        super(new ContextThemeWrapper(context, cardThemeResId));
    }

    public ImageCardViewPresenter(Context context, Component uiMetaData) {
        this(context, 0);
        this.uiMetaData = uiMetaData;
    }

    @Override
    protected ZappBuilderCardView onCreateView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ZappBuilderCardView cardView = (ZappBuilderCardView) inflater.inflate(this.uiMetaData.getCardLayoutId(), null, false);
        // The window-focus listener needs API 18. It is added once per view and reads the card
        // currently bound to the view from its tag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            cardView.getViewTreeObserver().addOnWindowFocusChangeListener((hasFocus) ->{
                Object tag = cardView.getTag();
                if (tag instanceof Card) {
                    cardView.setBadgeDrawable(DrawableUtil.findBadgeDrawableForEntry(((Card) tag).getEntry()));
                }
            });
        }
        return cardView;
    }

    @Override
    public void onBindViewHolder(Card card, ZappBuilderCardView cardView) {
        // The tag links the view to its current card, so the window focus listener reads the right
        // card after the view is reused.
        cardView.setTag(card);
        if((uiMetaData.getNumberOfColumns() == 1)){
            // The main image is as wide as the screen minus a converted margin of 110, and its
            // height wraps the content.
            cardView.setMainImageDimensions(OSUtil.getScreenWidth(cardView.getContext()) - OSUtil.convertPixelsToDP(110), ViewGroup.LayoutParams.WRAP_CONTENT);
            // The facet is set on the presenter rather than on the view, so it affects every item
            // this presenter shows. It is rebuilt on each hero bind.
            addAlignmentFacetToHeroCardRow();
        }
        cardView.setTitleText(card.getTitle());
        cardView.setSubTitleText(card.getDescription());
        // Runs after the text is set, and creates a family from the component's name on every
        // bind.
        decorateTitleAndSubtitleIfNeeded(cardView);
        cardView.setDuration(card.getDuration());
        cardView.setStartTimeView(card.getStartTime());
        cardView.setEndTimeView(card.getEndTime());
        cardView.setProgressBar(card.getStartTime(), card.getEndTime());
        loadImage(card, cardView);
        cardView.setBadgeDrawable(DrawableUtil.findBadgeDrawableForEntry(card.getEntry()));
    }

    private void addAlignmentFacetToHeroCardRow() {
        ItemAlignmentFacet alignmentFacet = new ItemAlignmentFacet();
        alignmentFacet.setAlignmentDefs(createAlignmentFacetDefinitions());
        setFacet(ItemAlignmentFacet.class, alignmentFacet);
    }

    private ItemAlignmentFacet.ItemAlignmentDef[] createAlignmentFacetDefinitions(){
        ItemAlignmentFacet.ItemAlignmentDef alignmentFacetDefinition = new ItemAlignmentFacet.ItemAlignmentDef();
        // The converted offset is negated, so the item's alignment point moves by that amount in
        // the opposite direction.
        alignmentFacetDefinition.setItemAlignmentOffset(-OSUtil.convertPixelsToDP(HERO_ADJUSTMENT_OFFSET));
        return new ItemAlignmentFacet.ItemAlignmentDef[] { alignmentFacetDefinition };
    }

    private void loadImage(Card card, ZappBuilderCardView cardView) {

        String imageUrl;

        if(willUseHeroImage(card)){
            imageUrl = card.getComplementaryImageUrl();
        } else {
            imageUrl = card.getImageUrl();
        }

        // An empty URL skips loading and clears any previous image from a recycled view.
        if(StringUtil.isNotEmpty(imageUrl)) {
            // When the width is known and positive, the image is resized to that width with height
            // 0 to keep its aspect ratio, and it is only scaled down, never up. Otherwise it loads
            // at its own size.
            if (cardView.getMainImageView().getLayoutParams().width > 0) {
                Picasso.get()
                        .load(imageUrl)
                        .resize(cardView.getMainImageView().getLayoutParams().width, 0)
                        .onlyScaleDown()
                        .centerInside()
                        .into(cardView.getMainImageView());
            } else {
                Picasso.get().load(imageUrl).into(cardView.getMainImageView());
            }
        } else {
            cardView.getMainImageView().setImageDrawable(null);
        }
    }

    private boolean willUseHeroImage(Card card) {
        // The hero image is used only with one column and a non-empty complementary URL. For
        // example, two columns always use the main image.
        return (
                uiMetaData.getNumberOfColumns() == 1 &&
                        StringUtil.isNotEmpty(card.getComplementaryImageUrl())
        );
    }

    private void decorateTitleAndSubtitleIfNeeded(ZappBuilderCardView cardView){
        // Without a component, the family styling is skipped.
        if(uiMetaData != null) {
            Family family = FamilyFactory.createFamily(uiMetaData.getFamilyName());
            family.decorateCardTitleAndSubtitle(cardView.getTitleView(), cardView.getSubtitleView());
        }
    }
}
