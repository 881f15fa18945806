/*
 * Converts a NetworkServer to and from four string elements, identified by their index in a
 * descriptor. deserialize reads elements in whatever order the decoder supplies them until
 * DECODE_DONE, and serialize writes them in index order. title and hostname are required, while
 * country_code and region fall back to an empty string. When encoding, an empty optional value is
 * skipped unless the format asks for defaults to be written.
 */
package account

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Deserializes and serializes network server entries.
 *
 * Only `country_code` and `region` are optional.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object NetworkServerSerializer : GeneratedSerializer<NetworkServer> {
    /**
     * The element indices declared here (0 to 3) must match the branches in deserialize and the
     * indices used in serialize.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.quavilia.android.data.repository.NetworkServer",
            this,
            4,
        ).apply {
            addElement("title", isOptional = false)
            addElement("hostname", isOptional = false)
            addElement("country_code", isOptional = true)
            addElement("region", isOptional = true)
        }

    /**
     * There is one String serializer per element, in descriptor order, and the array length must
     * equal the four declared elements.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        return arrayOf(stringSerializer, stringSerializer, stringSerializer, stringSerializer)
    }

    override fun deserialize(decoder: Decoder): NetworkServer {
        val input = decoder.beginStructure(descriptor)
        // The required fields start as null so that their absence can be detected; the optional
        // fields start at their default, an empty string.
        var title: String? = null
        var hostname: String? = null
        var countryCode = ""
        var region = ""
        var done = false

        while (!done) {
            // If a key appears twice, the later value overwrites the earlier one, because each
            // index simply reassigns its variable.
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = true
                0 -> title = input.decodeStringElement(descriptor, index)
                1 -> hostname = input.decodeStringElement(descriptor, index)
                2 -> countryCode = input.decodeStringElement(descriptor, index)
                3 -> region = input.decodeStringElement(descriptor, index)
                else -> throw UnknownFieldException(index)
            }
        }

        input.endStructure(descriptor)
        return NetworkServer(
            title = title ?: throw MissingFieldException("title", descriptor.serialName),
            hostname = hostname ?: throw MissingFieldException("hostname", descriptor.serialName),
            country_code = countryCode,
            region = region,
        )
    }

    override fun serialize(encoder: Encoder, value: NetworkServer) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.title)
        output.encodeStringElement(descriptor, 1, value.hostname)
        // An empty string counts as the default, so an empty country_code is written only when the
        // format requests defaults, and a non-empty one is always written.
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.country_code != "") {
            output.encodeStringElement(descriptor, 2, value.country_code)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.region != "") {
            output.encodeStringElement(descriptor, 3, value.region)
        }
        output.endStructure(descriptor)
    }

    /**
     * NetworkServer has no type parameters, so there are no serializers to report here.
     */
    override fun typeParametersSerializers(): Array<out KSerializer<*>> = emptyArray()
}
