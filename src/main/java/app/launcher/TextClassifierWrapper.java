/*
 * Adapts the platform TextClassifier to the app's ResourceSource contract for classifying spans
 * and finding links. Both operations insist on a background thread before any work. On API 28 and
 * later they build request objects for the classifier and convert its output into the app's result
 * types. Below 28, classification uses the older direct overload, while link generation is handed
 * to a separate ResourceSource from ResourceFactory.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.textclassifier.TextClassification;
import android.view.textclassifier.TextClassifier;
import android.view.textclassifier.TextLinks;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import androidx.collection.ArraySet;

public final class TextClassifierWrapper
extends ResourceSource {
    /**
     * Required at construction; a null classifier makes the constructor throw.
     */
    public final TextClassifier classifier;
    public final Context context;
    /**
     * Fallback used only for link generation on devices below API 28.
     */
    public final ResourceSource resourceSource;

    public TextClassifierWrapper(Context context, TextClassifier textClassifier) {
        this.context = context;
        this.classifier = Objects.requireNonNull(textClassifier);
        this.resourceSource = ResourceFactory.create(context);
    }

    /**
     * Returns the classifier's result for request.text between startIndex and endIndex, wrapped
     * with the context.
     */
    @Override
    @SuppressLint("WrongThread")
    public ClassificationResult classifyText(ClassificationResult.Request request) {
        ZonedDateTime zonedDateTime = null;
        ResourceSource.ensureBackgroundThread();
        // API 28 added the request builder with reference time support.
        if (Build.VERSION.SDK_INT >= 28) {
            Context context = this.context;
            TextClassifier textClassifier = this.classifier;
            // Locales come from toLocaleList(null), so the request's own locales are not used
            // here.
            TextClassification.Request.Builder builder = new TextClassification.Request.Builder(request.text, request.startIndex, request.endIndex).setDefaultLocales(LocaleUtil.toLocaleList(null));
            Long l = request.referenceTime;
            ZonedDateTime zonedDateTime2 = zonedDateTime;
            // A null reference time leaves it unset. Otherwise epoch milliseconds become a UTC
            // time, e.g. 0 maps to 1970-01-01T00:00Z.
            if (l != null) {
                zonedDateTime2 = ZonedDateTime.ofInstant(Instant.ofEpochMilli(l), ZoneOffset.UTC);
            }
            TextClassification textClassification = textClassifier.classifyText(builder.setReferenceTime(zonedDateTime2).build());
            return ClassificationResult.of(context, textClassification);
        }
        // Pre-28 path: the four-argument overload has no reference time, so request.referenceTime
        // is dropped.
        Context context = this.context;
        TextClassifier textClassifier = this.classifier;
        TextClassification textClassification = textClassifier.classifyText(request.text, request.startIndex, request.endIndex, LocaleUtil.toLocaleList(null));
        return ClassificationResult.of(context, textClassification);
    }

    /**
     * Produces the text with one SpanLink per detected link, each holding its range and per-entity
     * confidence scores.
     */
    @Override
    public LinksResult generateLinks(LinksResult.Request request) {
        ResourceSource.ensureBackgroundThread();
        if (Build.VERSION.SDK_INT >= 28) {
            TextClassifier textClassifier = this.classifier;
            CharSequence text = request.text;
            TextLinks.Request.Builder builder = new TextLinks.Request.Builder(text).setDefaultLocales(LocaleUtil.toLocaleList(request.locales));
            Options options = request.options;
            TextClassifier.EntityConfig entityConfig;
            // With no options the entity config stays null and the classifier picks its own entity
            // types.
            if (options == null) {
                entityConfig = null;
            } else if (Build.VERSION.SDK_INT >= 29) {
                entityConfig = new TextClassifier.EntityConfig.Builder().setIncludedTypes(options.includedTypes).setExcludedTypes(options.excludedTypes).setHints(options.hints).includeTypesFromTextClassifier(options.includeTypesFromClassifier).build();
            } else if (options.includeTypesFromClassifier) {
                entityConfig = TextClassifier.EntityConfig.create(options.hints, options.includedTypes, options.excludedTypes);
            } else {
                List<String> includedTypes = options.includedTypes;
                ArraySet<String> entities = new ArraySet<>(0);
                if (includedTypes != null) {
                    entities.addAll(includedTypes);
                }
                entities.removeAll(options.excludedTypes);
                entityConfig = TextClassifier.EntityConfig.createWithExplicitEntityList(new ArrayList<>(entities));
            }
            TextLinks textLinks = textClassifier.generateLinks(builder.setEntityConfig(entityConfig).build());
            CharSequence linkedText = request.text;
            Objects.requireNonNull(textLinks);
            Objects.requireNonNull(linkedText);
            Collection<TextLinks.TextLink> links = textLinks.getLinks();
            String string2 = linkedText.toString();
            Objects.requireNonNull(string2);
            ArrayList<LinksResult.SpanLink> spans = new ArrayList<>();
            // Each link keeps its start and end offsets; its entities are copied with their scores
            // in index order.
            for (TextLinks.TextLink link : links) {
                int n = link.getStart();
                int n2 = link.getEnd();
                int n3 = link.getEntityCount();
                ScoreMap<String, Float> scores = new ScoreMap<>(n3);
                int n4 = 0;
                while (n4 < n3) {
                    String entity = link.getEntity(n4);
                    scores.put(entity, Float.valueOf(link.getConfidenceScore(entity)));
                    ++n4;
                }
                spans.add(new LinksResult.SpanLink(n, n2, scores));
            }
            // The result carries the request text as a String and empty extras.
            return new LinksResult(string2, spans, Bundle.EMPTY);
        }
        // Below API 28 the whole request goes to the fallback source.
        return this.resourceSource.generateLinks(request);
    }
}
