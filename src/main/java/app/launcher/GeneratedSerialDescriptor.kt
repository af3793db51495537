/*
 * Builds a fixed description of a serializable type from a DescriptorBuilder, turning its
 * per-element lists into arrays once so per-index queries are plain array lookups and name lookups
 * use a precomputed map. Equality and hashing rest on the type's name, its type parameters and its
 * element descriptors, and the hash is computed once on first use.
 */
package app.launcher

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind

@OptIn(ExperimentalSerializationApi::class)
internal class GeneratedSerialDescriptor
constructor(
    override val serialName: String,
    override val kind: SerialKind,
    override val elementsCount: Int,
    typeParameters: List<SerialDescriptor>,
    builder: DescriptorBuilder,
) : SerialDescriptor, ElementNameCache {

    override val annotations: List<Annotation> = builder.annotations

    // Index i here and in the descriptor, annotation and optionality arrays below all describe the
    // same element, so the builder's lists must stay in step.
    private val elementNames: Array<String> = builder.elementNames.toTypedArray()
    override val elementNameSet: Set<String> = builder.elementNames.toSet()
    private val elementDescriptors: Array<SerialDescriptor> =
        Coroutines.toDescriptorArray(builder.elementDescriptors)
    private val elementAnnotations: Array<List<Annotation>> =
        builder.elementAnnotations.toTypedArray()
    private val elementOptional: BooleanArray =
        builder.elementOptionality.toBooleanArray()
    // If a name occurs twice, associate keeps the later index: names [a, b, a] map a to 2.
    private val elementIndices: Map<String, Int> =
        elementNames.withIndex().associate { (i, name) -> name to i }
    private val typeParameterDescriptors: Array<SerialDescriptor> =
        Coroutines.toDescriptorArray(typeParameters)

    override val isNullable: Boolean
        get() = false

    override val isInline: Boolean
        get() = false

    override fun getElementName(index: Int): String = elementNames[index]

    override fun getElementIndex(name: String): Int = elementIndices[name] ?: -3

    override fun getElementAnnotations(index: Int): List<Annotation> = elementAnnotations[index]

    override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptors[index]

    override fun isElementOptional(index: Int): Boolean = elementOptional[index]

    // Element names, annotations and optionality are not compared, so descriptors that differ only
    // there are equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeneratedSerialDescriptor) return false
        if (serialName != other.serialName) return false
        if (!typeParameterDescriptors.contentEquals(other.typeParameterDescriptors)) return false
        if (elementsCount != other.elementsCount) return false
        for (i in 0 until elementsCount) {
            if (getElementDescriptor(i).serialName != other.getElementDescriptor(i).serialName) return false
            if (getElementDescriptor(i).kind != other.getElementDescriptor(i).kind) return false
        }
        return true
    }

    override fun hashCode(): Int = hashLazy.value

    // Lazy, so the hash is derived on the first hashCode call and reused afterwards.
    private val hashLazy: Lazy<Int> = lazy { Coroutines.descriptorHashCode(this, typeParameterDescriptors) }

    // Example: serialName User with one element id of serialName kotlin.Int prints User(id:
    // kotlin.Int).
    override fun toString(): String = (0 until elementsCount).joinToString(", ", "$serialName(", ")") {
        "${elementNames[it]}: ${elementDescriptors[it].serialName}"
    }
}
