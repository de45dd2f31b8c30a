/*
 * Extracts one named parameter from a semicolon-separated header value and decodes it. It accepts
 * plain values, RFC 2231 starred and numbered sections, and RFC 2047 encoded words. decodeHeader
 * splits the value at semicolons outside quotes, and parseParameter and parseRange keep only
 * tokens whose name matches encoding. applyParamValue then fills each WeightedRange with Segments
 * holding charset, language and still-encoded text. The ranges are sorted by section number, and
 * plain-name matches are dropped when starred ones exist. Their texts go through decodeText, which
 * base64- or percent-decodes to bytes and then applies a charset. Each call builds its own lists,
 * so nothing is kept between calls.
 */
package com.brinovio.common.util.header;

import com.brinovio.common.util.Should;
import com.brinovio.common.util.codec.EncodingUtils;
import com.brinovio.common.util.text.StringUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HeaderValueParser {
    /**
     * Holds one piece of a value: its charset, its language and its still-encoded text. For
     * encoded words, parseSegment stores the B or Q letter in language, and decodeText reads that
     * field as its base64 switch.
     */
    private static class Segment {
        private String charset;
        private String language;
        private String text;

        public String getCharset() {
            return this.charset;
        }

        public void setCharset(String charset) {
            this.charset = charset;
        }

        public String getLanguage() {
            return this.language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getText() {
            return this.text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * One occurrence of the parameter. priority is its section number, or -1 when the name has no
     * star.
     */
    private static class WeightedRange implements Comparable {
        private int priority;

        /**
         * Set for starred names and for values that were encoded words. decodeHeader then buffers
         * the text or decodes it with the first segment's charset instead of guessing.
         */
        private boolean extended = false;
        /**
         * Becomes true once a second segment is added, which only parseEncodedWords does, for
         * several words in one value. decodeHeader then decodes each segment with its own charset
         * and encoding.
         */
        private boolean continued = false;

        private List<HeaderValueParser.Segment> segments;

        public int getPriority() {
            return this.priority;
        }

        /**
         * A null argument gives a positive result, so this range counts as greater.
         */
        public int comparePriority(WeightedRange weight) {
            if (weight == null) {
                return 1;
            }

            // Priorities of returned ranges are never below -1, so the difference cannot overflow.
            return this.priority - weight.priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void addSegment(HeaderValueParser.Segment segment) {
            if (segment == null) {
                return;
            }

            if (this.segments == null) {
                this.segments = new ArrayList<>();
                this.continued = false;
            } else {
                this.continued = true;
            }

            this.segments.add(segment);
        }

        public void setExtended(boolean extended) {
            this.extended = extended;
        }

        public boolean isExtended() {
            return this.extended;
        }

        public boolean isContinued() {
            return this.continued;
        }

        /**
         * The raw Comparable cast throws ClassCastException for anything but a WeightedRange;
         * decodeHeader only sorts lists of ranges.
         */
        public int compareTo(Object object) {
            return this.comparePriority((WeightedRange)object);
        }

        public List<Segment> getSegments() {
            return segments;
        }
    }

    /**
     * Splits one encoded word body, charset?encoding?text, at the last '?' (start of text) and at
     * the first '*' or else the first '?' (end of charset). For example, "UTF-8?B?abc" gives
     * charset UTF-8, language B and text abc. Returns null for blank input, for input with no '?',
     * or for a '*' after the last '?'. text stays null when nothing follows the last '?'.
     */
    private Segment parseSegment(String bytes) {
        bytes = StringUtils.trim(bytes);
        if (StringUtils.isEmpty(bytes)) {
            return null;
        }

//  最后一个?之后是文本
        final int secondMarkPos = bytes.lastIndexOf(63);
        if (secondMarkPos == -1) {
            return null;
        }
//  第一个*的位置，没有*时取第一个?的位置
        int firstMarkPos = bytes.indexOf(42);
        if (firstMarkPos == -1) {
            firstMarkPos = bytes.indexOf(63);
        } else if (firstMarkPos > secondMarkPos) {
            return null;
        }

        final HeaderValueParser.Segment segment = new HeaderValueParser.Segment();
//  只有一个分隔符时，之前的内容全部作为charset
        if ((firstMarkPos == -1) || (firstMarkPos == secondMarkPos)) {
            segment.setCharset(bytes.substring(0, secondMarkPos));
        } else {
//  第一个分隔符之前为charset
            segment.setCharset(bytes.substring(0, firstMarkPos));
//  位置加1后仍小于最后一个?的位置，说明两个分隔符之间有内容
            if (++firstMarkPos < secondMarkPos) {
                segment.setLanguage(bytes.substring(firstMarkPos, secondMarkPos));
            }
        }

        final int endPos = secondMarkPos + 1;
        if (endPos < bytes.length()) {
//  结尾可能存在空格
            segment.setText(StringUtils.trim(bytes.substring(endPos)));
        }

        return segment;
    }

    /**
     * Turns text into bytes, by base64 when isB is B in either case, otherwise by
     * percent-decoding. It then builds a string in charset; without a usable charset, it uses
     * UTF-8 if EncodingUtils.isUtf8 accepts the bytes, else GBK. Empty text or null bytes give "",
     * and so does an exception once Should.fail returns.
     */
    private String decodeText(String text, String charset, String isB) {
        if (StringUtils.isEmpty(text)) {
            return "";
        }

        try {
            byte[] bytes;
            if ("B".equalsIgnoreCase(isB)) {
                bytes = EncodingUtils.decodeBase64(text);
            } else {
                text = this.decodePercent(text);
                // Percent-decoding ran in ISO-8859-1, so each char maps back to exactly the byte
                // it came from.
                bytes = text.getBytes("ISO_8859_1");
            }

            if (bytes == null) {
                return "";
            }

            boolean done = false;
            if (StringUtils.isNotEmpty(charset)) {
                try {
                    text = new String(bytes, charset);
                    done = true;
                } catch (Exception e) {
                    // An unknown charset name lands here; if Should.fail returns, done stays false
                    // and the UTF-8/GBK guess below still runs.
                    Should.fail(e.toString());
                }
            }

            if (!done) {
                boolean b = EncodingUtils.isUtf8(bytes);
                if (b) {
                    text = new String(bytes, "UTF-8");
                } else {
                    text = new String(bytes, "GBK");
                }
            }

            if (StringUtils.isNotEmpty(text)) {
                return text;
            }
        } catch (Exception e) {
            Should.fail(e.toString());
        }

        return "";
    }

    /**
     * Splits at split characters that lie outside single or double quotes, trimming each token and
     * dropping empty ones; quote characters stay in the token text. A quote of the other kind
     * inside an open quote is ignored, and an unclosed quote keeps the rest together as one token.
     * For example, a; b="x;y" gives [a, b="x;y"]. Returns null for blank input.
     */
    private List<String> splitTokens(String bytes, char split) {
        bytes = StringUtils.trim(bytes);
        if (StringUtils.isEmpty(bytes)) {
            return null;
        }

        final List<String> result = new ArrayList<>();
        int marchSize = 0;
        char markChar = 0;

        for (int i = 0; i < bytes.length(); ++i) {
            char c = bytes.charAt(i);
//  遇到引号时进入或退出引号内
            if ((c == '\'') || (c == '"')) {
                if (markChar == c) {
                    markChar = 0;
                } else if (markChar == 0) {
                    markChar = c;
                }
                continue;
            }

//  引号之外的分隔符处截取一段
            if ((c == split) && (markChar == 0)) {
                final String token = StringUtils.trim(bytes.substring(marchSize, i));
                marchSize = i + 1;
                if (StringUtils.isNotEmpty(token)) {
                    result.add(token);
                }
            }
        }

//  截取最后一个分隔符之后剩余的部分
        if (marchSize < bytes.length()) {
            final String token = StringUtils.trim(bytes.substring(marchSize));
            if (StringUtils.isNotEmpty(token)) {
                result.add(token);
            }
        }

        return result;
    }

    /**
     * Stores value as segments of range. It returns false for a malformed value, which makes
     * parseParameter drop the parameter. Only priorities -1, 0 and 1 are checked for encoded words
     * or the charset'language'text form; later sections keep their value as plain text.
     */
    private boolean applyParamValue(WeightedRange range, String bytes) {
        if (range == null) {
            return false;
        }

        final Segment segment = new Segment();
//  如果优先级小于等于1，并且值不为空
        if ((range.getPriority() <= 1) && !StringUtils.isEmpty(bytes)) {
//  以=?开头、以?=结尾的编码词
            if (bytes.startsWith("=?") && bytes.endsWith("?=")) {
                // Rejects "=?=", which starts with =? and ends with ?= through a shared '?'.
                // Otherwise the substring calls in parseEncodedWords would run past its ends.
                if (bytes.length() < 4) {
                    return false;
                }
                // Marking the range extended makes decodeHeader use the word's own charset rather
                // than guessing one.
                range.setExtended(true);
                return this.parseEncodedWords(range, bytes);
            } else {
//  扩展形式的值：charset'language'text，如 ISO-8859-1'en'%A3%20rates
                if (range.isExtended()) {
                    // With no apostrophe, the whole value becomes text with no charset.
                    int index = bytes.indexOf(39);
                    if (index == -1) {
                        segment.setText(bytes);
                        range.addSegment(segment);
                        return true;
                    }
//  单引号在末尾
                    if (index == bytes.length() - 1) {
                        return false;
                    }
//  第一个单引号之前为charset
                    segment.setCharset(StringUtils.trim(bytes.substring(0, index)));
                    bytes = StringUtils.trim(bytes.substring(index + 1));
                    if (StringUtils.isEmpty(bytes)) {
                        return false;
                    }
//  其后必须还有一个单引号
                    index = bytes.indexOf(39);
                    if (index == -1) {
                        return false;
                    }
//  两个单引号之间为language
                    segment.setLanguage(StringUtils.trim(bytes.substring(0, index)));

                    // A value ending at the second apostrophe returns true without a segment, so
                    // the parameter is kept but adds no text.
                    if (index < bytes.length() - 1) {
//  第二个单引号之后为文本
                        segment.setText(StringUtils.trim(bytes.substring(index + 1)));
                        range.addSegment(segment);
                    }

                    return true;
                }
            }
        }

        segment.setText(bytes);
        range.addSegment(segment);
        return true;
    }

    /**
     * Parses one name=value token into a range when the name matches encoding. Returns null for a
     * token without '=', a blank or non-matching name, a value made only of quote marks ("" or "),
     * or a value applyParamValue rejects. An empty value still returns the range, without
     * segments.
     */
    private WeightedRange parseParameter(String encoding, String header) {
        if (StringUtils.isEmpty(header)) {
            return null;
        }

//  以=分隔参数名和参数值
        final int index = header.indexOf(61);
        if (index != -1) {
            String key = StringUtils.trim(header.substring(0, index));
            if (StringUtils.isEmpty(key)) {
                return null;
            }

            final WeightedRange range = this.parseRange(encoding, key);
            if (range == null) {
                return null;
            }

//  =之后为参数值
            String value = null;
            if (index + 1 < header.length()) {
                value = StringUtils.trim(header.substring(index + 1));
            }

//  去掉值两端的双引号，再去掉前后空格
            if (StringUtils.isNotEmpty(value) && (value.charAt(0) == '"') && (value.charAt(value.length() - 1) == '"')) {
                if (value.length() <= 2) {
                    return null;
                }
                value = StringUtils.trim(value.substring(1, value.length() - 1));
            }

//  值为空时只返回参数信息
            if (StringUtils.isEmpty(value)) {
                return range;
            } else if (this.applyParamValue(range, value)) {
                return range;
            }
        }

        return null;
    }

    /**
     * Percent-decodes in ISO-8859-1 only when the input is exactly what URLEncoder would produce
     * for the result; otherwise it returns the input unchanged. '+' is escaped first so it stays a
     * plus instead of becoming a space. For example, "%A3%20rates" decodes to "£ rates", which
     * re-encodes as "%A3+rates". The first check fails, but the second, with + mapped to %20,
     * matches.
     */
    private String decodePercent(String bytes) {
        if (StringUtils.isEmpty(bytes)) {
            return bytes;
        }

        try {
            final String escaped = bytes.replace("+", "%2B");
            final String value = URLDecoder.decode(escaped, "ISO_8859_1");
            final String valueCheck = URLEncoder.encode(value, "ISO_8859_1");
            if (escaped.equalsIgnoreCase(valueCheck)) {
                return value;
            } else {
                // URLEncoder escapes ! ' ( ) ~ and writes a space as +, so both sides are brought
                // to the same form before comparing.
                if (escaped.replace("!", "%21").replace("'", "%27").replace("(", "%28").replace(")", "%29").replace("~", "%7E")
                        .equalsIgnoreCase(valueCheck.replace("+", "%20"))) {
                    return value;
                }
            }
        } catch (Exception e) {
            Should.fail(e.toString());
        }

        return bytes;
    }

    /**
     * Splits a run of encoded words at "?=", one whitespace char and "=?", then strips the outer
     * =? and ?=. For example, "=?UTF-8?B?abc?= =?UTF-8?B?def?=" yields "UTF-8?B?abc" and
     * "UTF-8?B?def", two segments that mark the range continued. Any word that parseSegment
     * rejects fails the whole value.
     */
    private boolean parseEncodedWords(WeightedRange range, String bytes) {
//  分割成多个包含?和编码名称的部分
        String[] tokens = bytes.split("\\?=\\s=\\?");
        if ((tokens == null) || (tokens.length == 0)) {
        } else {
            tokens[0] = StringUtils.trim(tokens[0]);
//  去掉开头的 =?
            tokens[0] = tokens[0].substring(2);
            final int stop = tokens.length - 1;
            tokens[stop] = StringUtils.trim(tokens[stop]);
//  去掉结尾的 ?=
            tokens[stop] = tokens[stop].substring(0, tokens[stop].length() - 2);

            for (int i = 0; i < tokens.length; ++i) {
//  去除空格
                final String token = StringUtils.trim(tokens[i]);
                if (StringUtils.isEmpty(token)) {
                    continue;
                }

                final Segment segment = this.parseSegment(token);
                if (segment == null) {
                    return false;
                }

                range.addSegment(segment);
            }
        }

        return true;
    }

    /**
     * name gives priority -1; name* gives 1, extended; name*N gives N; name*N* gives N, extended.
     * Names match case-insensitively, and the plain name sorts first.
     */
    private WeightedRange parseRange(String encoding, String header) {
        if (StringUtils.isEmpty(header)) {
            return null;
        }

        final WeightedRange range = new WeightedRange();
        final int index = header.indexOf(42);
//  如果没有*
        if (index == -1) {
//  参数名等于encoding
            if (encoding.equalsIgnoreCase(header)) {
                range.setPriority(-1);
                range.setExtended(false);
            } else {
                return null;
            }
        } else {
//  *之前的名称等于encoding
            if (encoding.equalsIgnoreCase(StringUtils.trim(header.substring(0, index)))) {
//  *位于最右端
                if (index == header.length() - 1) {
                    range.setPriority(1);
                    range.setExtended(true);
                } else {
                    String sub;
//  最后一个字符为*
                    if (header.charAt(header.length() - 1) == '*') {
//  *之后的字符截断最后1个字符
                        sub = StringUtils.trim(header.substring(index + 1, header.length() - 1));
                        range.setExtended(true);
                    } else {
//  *之后的字符
                        sub = StringUtils.trim(header.substring(index + 1));
                        range.setExtended(false);
                    }

//  *之后没有序号，返回null
                    if (StringUtils.isEmpty(sub)) {
                        return null;
                    } else {
//  *之后的序号作为优先级
                        range.setPriority(StringUtils.toInt(sub, -1));
//  序号无效时返回null
                        if (range.getPriority() >= 0) {
                            return range;
                        } else {
                            return null;
                        }
                    }
                }
            } else {
                return null;
            }
        }

        return range;
    }

    /**
     * 从头部值中取出名称为encoding的参数，按序号拼接并解码各段的值
     * */
    public String decodeHeader(String encoding, String bytes) {
        // Returns null for blank arguments or when no token matches; it returns "" when the
        // matching parameters carry no decodable text.
        if ((StringUtils.isEmpty(encoding)) || (StringUtils.isEmpty(bytes))) {
            return null;
        }

        final List<String> tokens = splitTokens(bytes, ';');
        if ((tokens == null) || (tokens.size() == 0)) {
            return null;
        }

        final List<WeightedRange> ranges = new ArrayList<>();
//  收集名称匹配的参数，按优先级排序后解码拼接
        for (String token : tokens) {
            final WeightedRange range = this.parseParameter(encoding, token);
            if (range == null) {
                continue;
            }

            ranges.add(range);
        }

        if (ranges.size() == 0) {
            return null;
        }

        // Collections.sort is stable, so ranges with equal priority keep header order.
        Collections.sort(ranges);
        // The plain name is only the fallback of the starred forms, e.g. filename and filename*.
        while (ranges.get(0).getPriority() < 0 && ranges.get(ranges.size() - 1).getPriority() >= 0) {
            // For filename="a.txt"; filename*=UTF-8''b.txt the sorted priorities are [-1, 1], and
            // only the -1 entry is removed.
            ranges.remove(0);
        }
//  设定默认的chartset和language
        boolean setDefault = false;
        String defaultCharset = null;
        String defaultLanguage = null;

        final StringBuilder decode = new StringBuilder();
        final StringBuilder pending = new StringBuilder();
        for (WeightedRange range : ranges) {
            if (range == null) {
                continue;
            }

            final List<Segment> segments = range.getSegments();
            if ((segments == null) || (segments.size() == 0)) {
                continue;
            }

            for (Segment segment : segments) {
                if (segment == null) {
                    continue;
                }

//  赋值default
                if (!setDefault) {
                    setDefault = true;
                    defaultCharset = segment.getCharset();
                    defaultLanguage = segment.getLanguage();
                }

                if (!StringUtils.isEmpty(segment.getText())) {
                    // Each of several encoded words has its own charset and encoding, so each is
                    // decoded alone after buffered sections are flushed.
                    if (range.isContinued()) {
                        this.flushPending(decode, pending, defaultCharset, defaultLanguage);
                        decode.append(this.decodeText(segment.getText(), segment.getCharset(), segment.getLanguage()));
                    } else if (range.isExtended()) {
                        // A base64 word cannot be joined to later sections, so it is decoded at
                        // once.
                        if ("B".equalsIgnoreCase(defaultLanguage)) {
                            decode.append(this.decodeText(segment.getText(), defaultCharset, defaultLanguage));
                        } else {
                            // Adjacent extended sections are joined before decoding.
                            pending.append(segment.getText());
                        }
                    } else {
                        // A plain value has no charset, so it is percent-decoded and then guessed
                        // as UTF-8 or GBK.
                        this.flushPending(decode, pending, defaultCharset, defaultLanguage);
                        decode.append(this.decodeText(segment.getText(), "", ""));
                    }
                }
            }
        }

        // Decodes whatever extended sections are still buffered at the end.
        this.flushPending(decode, pending, defaultCharset, defaultLanguage);
        return decode.toString();
    }

    /**
     * Decodes the joined raw text of buffered extended sections with the default charset and
     * encoding, then empties pending so nothing is decoded twice. Joining first lets the percent
     * bytes of one character split across sections, such as %E4 and %B8%AD, decode together.
     */
    private void flushPending(StringBuilder decode, StringBuilder pending, String charset, String language) {
        if (pending.length() > 0) {
            decode.append(this.decodeText(pending.toString(), charset, language));
            pending.setLength(0);
        }
    }
}
