/*
 * Stores tags in two maps: a resource name points to an internal id, and the tags live under that
 * id as a key-to-value map. Adding tags first drops any tags held under an earlier id for the same
 * name, then merges in the new ones. Removing tags deletes both entries once a resource has none
 * left. All public methods are synchronized on the repo, and the private helpers run only inside
 * addTags.
 */
package com.amazonaws.stepfunctions.local.repo;

import com.amazonaws.annotation.ThreadSafe;
import com.amazonaws.services.stepfunctions.model.Tag;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
@ThreadSafe
public class TagRepo {

    private final Map<String, String> resourceNameToUniqueId;
    private final Map<String, Map<String, String>> uniqueIdToTags;

    @Inject
    public TagRepo() {
        this.resourceNameToUniqueId = new HashMap<String, String>();
        this.uniqueIdToTags = new HashMap<String, Map<String, String>>();
    }

    public synchronized void addTags(String resourceName, String internalId, Collection<Tag> addedTags) {
        // Order matters: the old id must be read from the name map before createOrUpdateTags
        // overwrites it with the new one.
        cleanupIfInternalIdChanged(resourceName, internalId);
        createOrUpdateTags(resourceName, internalId, addedTags);
    }
    public synchronized void removeAllTags(String resourceArn, String uniqueId) {
        this.uniqueIdToTags.remove(uniqueId);
        this.resourceNameToUniqueId.remove(resourceArn);
    }

    public synchronized void removeTags(String resourceName, String internalId, Collection<String> removeTags) {
        if (!uniqueIdToTags.containsKey(internalId)) {
            return;
        }
        Map<String, String> tagMap = uniqueIdToTags.get(internalId);
        tagMap.keySet().removeIf(key -> removeTags.contains(key));
        if (tagMap.size() == 0) {
            uniqueIdToTags.remove(internalId);
            resourceNameToUniqueId.remove(resourceName);
        }
    }

    private void cleanupIfInternalIdChanged(String resourceName, String internalId) {
        if (resourceNameToUniqueId.containsKey(resourceName)) {
            String prevInternalId = resourceNameToUniqueId.get(resourceName);
            // Example: name "m" mapped to id A, then addTags("m", B, ...) discards A's tags, so
            // only tags added under B remain for "m".
            if (!internalId.equals(prevInternalId)) {
                uniqueIdToTags.remove(prevInternalId);
            }
        }
    }

    private void createOrUpdateTags(String resourceName, String internalId, Collection<Tag> addedTags) {
        resourceNameToUniqueId.put(resourceName, internalId);
        if (!uniqueIdToTags.containsKey(internalId)) {
            uniqueIdToTags.put(internalId, new HashMap<>());
        }
        Map<String, String> tagMap = uniqueIdToTags.get(internalId);
        // Merges into the tags already stored: with {env=dev} stored and [env=prod, team=a] added,
        // the result is {env=prod, team=a}. Duplicate keys within one call keep the last value.
        tagMap.putAll(addedTags.stream()
                .collect(Collectors.toMap(Tag::getKey, Tag::getValue, (oldVal, newVal) -> newVal)));
    }

    public synchronized List<Tag> getAllTags(String resourceName) {
        // An unknown name gives a null id, and with no tag map under it the method returns an
        // empty list. Returned tags follow HashMap order, not the order they were added.
        String uniqueId = resourceNameToUniqueId.get(resourceName);
        Map<String, String> map = uniqueIdToTags.get(uniqueId);
        if (map == null) {
            return Collections.emptyList();
        }

        return map
                .entrySet()
                .stream()
                .map(entry -> new Tag().withKey(entry.getKey()).withValue(entry.getValue()))
                .collect(Collectors.toList());

    }
}
