/*
 * Holds the media id and thumbnail media id of a video message, on top of the fields inherited
 * from WxaccountsAccept; Lombok generates the accessors, and equality ignores the inherited
 * fields.
 */
package com.dorvilin.depend.wxaccount.accept.message.mode;

import com.dorvilin.depend.wxaccount.model.WxaccountsAccept;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 视频消息
 */
@Data
@ToString
@EqualsAndHashCode(callSuper = false)
public class VideoMessageAccept extends WxaccountsAccept {

    @ApiModelProperty(value = "视频消息媒体id，可以调用获取临时素材接口拉取数据", name = "mediaId")
    private String mediaId;

    @ApiModelProperty(value = "视频消息缩略图的媒体id，可以调用多媒体文件下载接口拉取数据", name = "thumbMediaId")
    private String thumbMediaId;

}
