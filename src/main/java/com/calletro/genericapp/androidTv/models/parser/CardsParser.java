/*
 * Turns an atom feed into a card row, with one card per entry in feed order. Each card is filled
 * from the entry and from an adapter that the factory picks for that entry. Images come from media
 * items in the image group: the main image prefers the tv key and falls back to base, and the
 * complementary image uses the tv hero key. The screen id given at construction goes to each
 * adapter, which derives the card's target screen from it.
 */
package com.calletro.genericapp.androidTv.models.parser;

import com.calletro.atom.helpers.MediaItemIdentifier;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.androidTv.feed.DataEntryAdapter;
import com.calletro.genericapp.androidTv.feed.DataEntryAdapterFactory;
import com.calletro.genericapp.androidTv.models.Card;
import com.calletro.genericapp.androidTv.models.CardRow;
import com.calletro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CardsParser {

    private String targetScreenId;
    /**
     * One builder is reused for every image lookup, and each lookup resets its key before
     * building. Overlapping calls on one parser would mix keys.
     */
    private MediaItemIdentifier.Builder imageIdentifierBuilder = new MediaItemIdentifier.Builder()
            .setGroupType("image");

    public CardsParser(String targetScreenId) {
        this.targetScreenId = targetScreenId;
    }

    public CardRow fromAtomFeed(APAtomFeed atomFeed){
        List<Card> cards = new ArrayList<>();
        // Every entry becomes a card, so an empty feed gives a row with no cards.
        for (APAtomEntry entry: atomFeed.getEntries()) {
          cards.add(createBaseCard(entry));
        }

        CardRow row = new CardRow();
        row.setTitle(atomFeed.getTitle());
        row.setCards(cards);
        // The feed itself is stored as the row's entry, so the row keeps a link to its source
        // feed.
        row.setEntry(atomFeed);

        return row;
    }

    public Card createBaseCard(APAtomEntry entry) {
        Card card = new Card();
        DataEntryAdapter dataEntryAdapter = DataEntryAdapterFactory.createDataEntryAdapter(entry);
        card.setTitle(dataEntryAdapter.getTitle());
        card.setDescription(entry.getSummary());
        card.setImageUrl(disambiguateDefaultImage(entry));
        card.setComplementaryImageUrl(entry.getMediaUrl(imageIdentifierBuilder.setKey("image_tv_hero").build()));
        card.setStartTime(dataEntryAdapter.getStartTime());
        card.setEndTime(dataEntryAdapter.getEndTime());
        card.setDuration(dataEntryAdapter.getDuration());
        card.setEntry(entry);
        // The adapter turns the parser's screen id into this card's target, so cards from one feed
        // can point to different screens.
        card.setTargetScreenId(dataEntryAdapter.getTargetScreenId(targetScreenId));
        return card;
    }

    private String disambiguateDefaultImage(APAtomEntry entry) {
        String imageUrl = entry.getMediaUrl(imageIdentifierBuilder.setKey("image_tv").build());

        // When no tv image URL is found, the base image is used instead, and it may be empty too.
        if(!StringUtil.isNotEmpty(imageUrl)){
            imageUrl = entry.getMediaUrl(imageIdentifierBuilder.setKey("image_base").build());
        }

        return imageUrl;
    }
}
