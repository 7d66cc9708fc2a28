/*
 * Loads the data behind a generic set fragment's component metadata tree. The root component's
 * source (collection, category or atom feed) is loaded first. When it completes, the child
 * component list is resized to match the result's children, and each child that is not a banner
 * and has no preloaded data gets its source type, id, title and screen id from the matching result
 * child. Children of the dynamic component list type are then loaded through the same path. Two
 * counters shared by every listener track loads started and loads finished, and the fragment is
 * notified when they match after a load ends.
 */
package com.calletro.genericapp.loaders;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.ComponentMetadataUtilsKt;
import com.calletro.genericapp.activities.GenericSetActivity;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.fragments.base.GenericSetBaseFragment;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APCollectionLoader;
import com.calletro.loader.xml.APAtomFeedLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APChannel;
import com.calletro.model.APCollection;
import com.calletro.model.APItemListCollection;
import com.calletro.model.APModel;
import com.calletro.model.interfaces.Collectable;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * All Generic Sets fragments should hold an instance of this loader.
 * The Loader's job is simply to load all the data necessary for the Fragment
 * and its children Nodes.
 *
 */
public class GenericSetFragmentLoader {
	String TAG = "GenericSetBaseFragment";
	private GenericSetBaseFragment mFragment;
	private ComponentMetaData mMetaData;

	/**
	 * Incremented once for each load started by loadDataPerComponent. currentloadNum is
	 * incremented once for each load that ends, whether it succeeds or fails.
	 */
	private int numOfLoadNeeded = 0;
	private int currentloadNum = 0;

	public GenericSetFragmentLoader(GenericSetBaseFragment fragment){
		mFragment = fragment;
	}


	/**
	 * The root metadata kept here is what the fragment receives. Its isAddParentAsFirstCell flag
	 * is applied at every level of the tree.
	 */
	public void loadGenericSetData(ComponentMetaData metaData){
		mMetaData = metaData;
		if(metaData != null){
			loadDataPerComponent(metaData);
		}
	}


	private void loadDataPerComponent(ComponentMetaData metaData) {
		// A missing source type starts no load; at the top level nothing is then ever reported
		// finished.
		if (metaData.getSourceType() == null) return;
		switch (metaData.getSourceType()){
		case COLLECTION:
			loadCollection(metaData);
			numOfLoadNeeded += 1;
			break;
		case CATEGORY:
			loadCategory(metaData);
			numOfLoadNeeded += 1;
			break;
		case ATOM_FEED:
			numOfLoadNeeded += 1;
			loadAtomFeed(metaData);
			break;
		// Any other source type starts no load and is not counted.
		default:
			break;
		}
	}

	/**
	 * Shared completion logic. Each instance holds the component whose source it loads, and
	 * subclasses only decide how a result is split into children.
	 */
	private abstract class BaseResultListener<T> implements AsyncTaskListener<T>{
		ComponentMetaData metaData;

		BaseResultListener(ComponentMetaData metaData) {
			this.metaData = metaData;
		}

		@Override
		public void handleException(Exception e) {
			APLogger.error(TAG, "TopLevelLoaderListener, Exception"+ e);
			// The failed load counts as done; its child components got no data source to load,
			// so they are dropped.
			currentloadNum ++;
			// The failure result passed on is null, so an activity notified by this call receives
			// null.
			metaData.getComponents().clear();
			onLoadFinished(null);
		}

		@Override
		public void onTaskComplete(T result) {
			APLogger.error(TAG, "TopLevelLoaderListener, onTaskComplete");

			currentloadNum ++;
			ArrayList<ComponentMetaData> childrenComponents = metaData.getComponents();
			List<Object> resultChildren = getResultChildren(result);
			// Uses the root's flag, not this component's. When it is set, the loaded parent itself
			// becomes child 0, so the first child component describes the parent.
			if (mMetaData.isAddParentAsFirstCell()) {
				resultChildren.add(0, result);
			}
			LinkedHashMap<ComponentMetaData, Object> sourcesNeedLoad = new LinkedHashMap<>();

			// A component with no children needs no mapping and finishes immediately.
			if (childrenComponents.size() <= 0) {
				onLoadFinished(result);
				return;
			}

			// With fewer components than result children, one copy of the last non-banner
			// component is appended for each missing child. For example, 2 components and 5
			// children gives 3 copies and 5 components. If every component is a banner, nothing is
			// added.
			if (childrenComponents.size() < resultChildren.size()) {
				int difference = resultChildren.size();
				for (int i = childrenComponents.size(); i < difference; i++) {
					Integer bannerComponentIndex = ComponentMetadataUtilsKt.lastIndexNotTypeof(childrenComponents, ComponentMetaData.ComponentType.BANNER);
					if (bannerComponentIndex != null) {
						childrenComponents.add(new ComponentMetaData(childrenComponents.get(bannerComponentIndex)));
					}
				}
			} else if (childrenComponents.size() > resultChildren.size()) {
				int bannersCount = 0;
				for (ComponentMetaData componentMetaData: childrenComponents) {
					switch (componentMetaData.getComponentType()) {
						case BANNER:
							bannersCount ++;
							break;
						default:
							break;
					}
				}
				int difference = resultChildren.size() + bannersCount;
				int oldSize = childrenComponents.size();
				for (int i=difference; i < oldSize; i++) {
					Integer stubComponentIndex = ComponentMetadataUtilsKt.lastIndexNotTypeof(childrenComponents, ComponentMetaData.ComponentType.BANNER);
					if (stubComponentIndex != null) {
						childrenComponents.remove(stubComponentIndex.intValue());
					}
				}
			}

			// set each feed item a title (Category name/ Feed title)
			int i= 0;
			// i advances for every component except banners that have no preloaded data, because
			// continue skips the increment. A component with preloaded data keeps its own settings
			// but still uses up one result child.
			for (ComponentMetaData componentMetaData : childrenComponents) {
				if (componentMetaData.getSourceType() == null ||
						!ComponentMetaData.DataSourceType.PRELOADED_DATA.name().equals(componentMetaData.getSourceType().name())) {
					if (componentMetaData.getComponentType() == ComponentMetaData.ComponentType.BANNER) {
						continue;
					}
					if (resultChildren.get(i) instanceof APCollection) {
						componentMetaData.setSourceType(ComponentMetaData.DataSourceType.COLLECTION);
						componentMetaData.setDataSourceId(((APModel) resultChildren.get(i)).getId());
						componentMetaData.setTitle(((APModel) resultChildren.get(i)).getName());

					} else if (resultChildren.get(i) instanceof APCategory) {
						componentMetaData.setTitle(((APCategory) resultChildren.get(i)).getName());
						// An atom category becomes an atom feed source whose id is the category's
						// link URL.
						if (((APCategory) resultChildren.get(i)).isAtomCategory()) {
							componentMetaData.setSourceType(ComponentMetaData.DataSourceType.ATOM_FEED);
							componentMetaData.setDataSourceId(((APCategory) resultChildren.get(i)).getLink_url());
						} else {
							componentMetaData.setSourceType(ComponentMetaData.DataSourceType.CATEGORY);
							componentMetaData.setDataSourceId(((APCategory) resultChildren.get(i)).getId());
						}
					} else if (resultChildren.get(i) instanceof APItemListCollection) {
						componentMetaData.setSourceType(ComponentMetaData.DataSourceType.ITEM_LIST);
						componentMetaData.setDataSourceId(((APModel) resultChildren.get(i)).getId());
						componentMetaData.setTitle(((APModel) resultChildren.get(i)).getName());

					} else if (resultChildren.get(i) instanceof APChannel) {
						componentMetaData.setSourceType(ComponentMetaData.DataSourceType.CHANNEL);
						componentMetaData.setDataSourceId(((APModel) resultChildren.get(i)).getId());
						componentMetaData.setTitle(((APModel) resultChildren.get(i)).getName());

					} else if (resultChildren.get(i) instanceof APAtomFeed) {
						componentMetaData.setSourceType(ComponentMetaData.DataSourceType.ATOM_FEED);
						componentMetaData.setDataSourceId(((APAtomFeed) resultChildren.get(i)).getContent().src);
						componentMetaData.setTitle(((APAtomFeed) resultChildren.get(i)).getTitle());
						componentMetaData.setScreenID(((APAtomFeed) resultChildren.get(i)).getScreenId());
					}

					// For model children, the screen id is taken from the model. An atom feed sets
					// its screen id in its own branch above.
					if (resultChildren.get(i) instanceof APModel) {
						componentMetaData.setScreenID(((APModel) resultChildren.get(i)).getScreenId());
					}
					
				}

				// Dynamic component lists are queued in order, and the LinkedHashMap keeps that
				// order when they are loaded.
				if (ComponentMetaData.ComponentType.DYNAMIC_COMPONENT_LIST == componentMetaData.getComponentType()) {
					sourcesNeedLoad.put(componentMetaData, resultChildren.get(i));
				}
				i++;
			}

			if (sourcesNeedLoad.size() == 0) {
				onLoadFinished(result);
			} else if (numOfLoadNeeded < sourcesNeedLoad.size() + 1) {
				for (ComponentMetaData component : sourcesNeedLoad.keySet()) {
					loadDataPerComponent(component);
				}
				// After children are started, the started count exceeds the finished count, so
				// this call does not notify. The last child to finish does.
				onLoadFinished(result);
			} else {
				onLoadFinished(result);
			}
		}

		private void onLoadFinished(T result) {
			// Each finished load checks the counters, so notification happens only when the last
			// started load ends. The result passed on is that last load's result.
			if (numOfLoadNeeded == currentloadNum) {
				mFragment.onGenericSetDataLoaded(mMetaData);
				// The activity is also notified only when the fragment is top-level, meaning it
				// has no parent fragment, inside a GenericSetActivity.
				if (mFragment.getActivity() instanceof GenericSetActivity
						&& mFragment.getParentFragment() == null) {
					((GenericBaseFragmentActivity) mFragment.getActivity()).onGenericSetDataLoaded(result);
				}
			}
		}

		@Override
		public void onTaskStart() {
			APLogger.error(TAG, "TopLevelLoaderListener, onTaskStart");
		}

		protected abstract List<Object> getResultChildren(T result);
	}

	private class ModelResultListener extends BaseResultListener<APModel> {
		ModelResultListener(ComponentMetaData metaData) {
			super(metaData);
		}

		@Override
		protected List<Object> getResultChildren(APModel result) {
			// Collections contribute their results and categories their children. Any other model
			// type, or a null list, gives an empty list, which the add at index 0 above can still
			// change.
			List<Object> resultsList = new ArrayList<Object>();

			if (result instanceof APCollection) {
				List<Collectable> collectionResults = ((APCollection) result).getResults();
				if (collectionResults != null) {
					resultsList.addAll(collectionResults);
				}
			} else if (result instanceof APCategory) {
				List<APCategory> children = ((APCategory) result).getChildren();
				if (children != null) {
					resultsList.addAll(children);
				}
			}

			return resultsList;
		}
	}

	private class AtomFeedResultListener extends BaseResultListener<APAtomFeed> {
		AtomFeedResultListener(ComponentMetaData metaData) {
			super(metaData);
		}

		@Override
		protected List<Object> getResultChildren(APAtomFeed result) {
			List<Object> resultsList = new ArrayList<Object>();

			List<APAtomEntry> atomEntries = result.getEntries();
			if (atomEntries != null) {
				resultsList.addAll(atomEntries);
			}
			return resultsList;
		}
	}

	private void loadCategory(ComponentMetaData metaData){
		APLogger.info(TAG, "Generic Loader, Category: source id= " + mMetaData.getDataSourceId());
		APCategoryLoader categoryLoader = new APCategoryLoader(
                new ModelResultListener(metaData),
				metaData.getDataSourceId(),
				AppData.getProperty("accountId"),
				AppData.getProperty("broadcasterId"));
		categoryLoader.loadBean();
	}

	private void loadCollection(ComponentMetaData metaData) {
		APLogger.info(TAG, "Generic Loader, Collection: source id= " + mMetaData.getDataSourceId());
		APCollectionLoader collectionLoader = new APCollectionLoader(
				AppData.getProperty("accountId"),
				AppData.getProperty("broadcasterId"),
				metaData.getDataSourceId(),
                new ModelResultListener(metaData));
		collectionLoader.loadBean();
	}


	private void loadAtomFeed(ComponentMetaData metaData) {
		APLogger.info(TAG, "Generic Loader, Atom Feed: source id= " + mMetaData.getDataSourceId());
		APAtomFeedLoader atomFeedLoader = new APAtomFeedLoader(new AtomFeedResultListener(metaData), metaData.getDataSourceId());
		atomFeedLoader.loadBean();
	}
}
