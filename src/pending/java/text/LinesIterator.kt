/*
 * Lazily splits a character sequence into lines at \n, \r or \r\n, leaving the delimiters out.
 * hasNext locates the next line end and records it in the state fields, and next returns that
 * slice and steps past its delimiter. An empty input gives one empty line, and a trailing
 * delimiter gives a final empty line.
 */
package text

private class LinesIterator(private val string: CharSequence) : Iterator<String> {

    // 0: not computed yet, 1: next line ready, 2: no more lines
    private var state: Int = 0
    private var startIndex: Int = 0
    private var itemEnd: Int = 0
    private var delimiterLength: Int = 0

    override fun hasNext(): Boolean {
        if (state != 0) {
            return state == 1
        }

        // delimiterLength is -1 only after a line that ran to the end of the input.
        if (delimiterLength < 0) { // no more delimiters
            state = 2
            return false
        }

        var endIndex = string.length
        var nextDelimiterLength = -1

        for (currentIndex in startIndex until string.length) {
            val c = string[currentIndex]
            if (c == '\n' || c == '\r') {
                endIndex = currentIndex
                nextDelimiterLength = if (c == '\r' && currentIndex + 1 < string.length && string[currentIndex + 1] == '\n') 2 else 1
                break
            }
        }

        state = 1
        delimiterLength = nextDelimiterLength
        itemEnd = endIndex
        return true
    }

    override fun next(): String {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        state = 0
        val result = string.subSequence(startIndex, itemEnd).toString()
        startIndex = itemEnd + delimiterLength
        return result
    }
}
