package example;

import java.util.List;

import taiji.snappy.webcore.plugin.model.Parameter;
import taiji.snappy.webcore.plugin.model.ParameterType;
import taiji.snappy.webcore.service.ParameterService;
import taiji.snappy.webcore.service.SystemParameterService;

/**
 * What this application hands in as "systemParameterService": each declared parameter starts with
 * the value its plugin descriptor gives.
 */
public class ExampleParameterService implements SystemParameterService {

	public void initParameters(List<ParameterType> types) throws Exception {
		for (int i = 0; types != null && i < types.size(); i++) {
			List<Parameter> parameters = types.get(i).getParameters();
			for (int j = 0; parameters != null && j < parameters.size(); j++)
				ParameterService.setParameterValue(types.get(i).getId(), parameters.get(j).getId(),
						parameters.get(j).getValue());
		}
	}
}
