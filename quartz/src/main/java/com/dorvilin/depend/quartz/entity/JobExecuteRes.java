/*
 * Holds the result of one job run (an id, a success flag and a message) made by two static
 * factories.
 */
package com.dorvilin.depend.quartz.entity;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class JobExecuteRes {
	@ApiModelProperty(value = "任务标识号",name = "id")
	private String id;
	@ApiModelProperty(value = "成功(true)/失败(false)",name = "state")
	private boolean state;
	@ApiModelProperty(value = "异常信息",name = "id")
	private String exp;
	
	/**
	 * The message follows the flag: true gives SUCCESS, false gives UNKNOW.
	 */
	public static JobExecuteRes handleSuccess(String id,boolean state){
		return new JobExecuteRes(id,state,state?"SUCCESS":"UNKNOW");
	}
	public static JobExecuteRes handleExp(String id,String exp){
		return new JobExecuteRes(id,false,exp);
	}
}
