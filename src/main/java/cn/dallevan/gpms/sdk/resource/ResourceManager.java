package cn.dallevan.gpms.sdk.resource;

import cn.dallevan.gpms.sdk.ChannelProcedure;
import cn.dallevan.gpms.sdk.ChannelReader;
import cn.dallevan.gpms.sdk.ChannelWriter;
import cn.dallevan.gpms.sdk.Checker;
import cn.dallevan.gpms.sdk.resource.checker.V1Checker;
import cn.dallevan.gpms.sdk.resource.checker.V2Checker;
import cn.dallevan.gpms.sdk.resource.reader.CommentReader;
import cn.dallevan.gpms.sdk.resource.reader.SigBlockReader;
import cn.dallevan.gpms.sdk.resource.writer.CommentWriter;
import cn.dallevan.gpms.sdk.resource.writer.SigBlockWriter;

import java.util.Collections;

/**
 * Builds a procedure wired with the checker, reader and writer of one scheme.
 */
public class ResourceManager {

    public static ChannelProcedure applyProcedure(Resource resource) {
        ChannelProcedure procedure = new ChannelProcedure();
        if (resource == Resource.v2) {
            procedure.bindChecker(Collections.<Checker>singletonList(new V2Checker()));
            procedure.registerReader(Collections.<ChannelReader>singletonList(new SigBlockReader()));
            procedure.registerWriter(Collections.<ChannelWriter>singletonList(new SigBlockWriter()));
        } else {
            procedure.bindChecker(Collections.<Checker>singletonList(new V1Checker()));
            procedure.registerReader(Collections.<ChannelReader>singletonList(new CommentReader()));
            procedure.registerWriter(Collections.<ChannelWriter>singletonList(new CommentWriter()));
        }
        return procedure;
    }
}
