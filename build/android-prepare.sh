#!/usr/bin/env bash
# generate-sources step (BUILD.md): unpack the AARs, re-point uCrop to androidx, make R with aapt
# and write Robolectric's test_config.properties. Args: project dir, build dir, jarjar class path.
set -euo pipefail
base=$1 target=$2 jarjar_cp=$3
x=$target/aars/x
rm -rf "$x" "$target/generated-sources/r"
mkdir -p "$x" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=() packages=()
for scope in main test; do
  dest=$target/classes; [ "$scope" = test ] && dest=$target/test-classes
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    if [[ $(basename "$aar") == ucrop-* ]]; then
      printf '%s\n' 'rule android.support.annotation.** androidx.annotation.@1' \
        'rule android.support.v4.app.Fragment androidx.fragment.app.Fragment' \
        'rule android.support.v4.content.ContextCompat androidx.core.content.ContextCompat' \
        'rule android.support.v7.app.** androidx.appcompat.app.@1' \
        'rule android.support.v7.widget.Toolbar androidx.appcompat.widget.Toolbar' > "$d/rules.txt"
      java -cp "$jarjar_cp" org.pantsbuild.jarjar.Main process "$d/rules.txt" "$d/classes.jar" "$d/classes-androidx.jar"
      mv "$d/classes-androidx.jar" "$d/classes.jar"
      sed -i 's/android\.support\.v7\.widget\.Toolbar/androidx.appcompat.widget.Toolbar/g' "$d"/res/layout*/*.xml
    fi
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    if [ "$scope" = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt1 knows no <id name="..."/> shorthand
      sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
      res_args+=(-S "$d/res")
      packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.photoeditor.wildlifeframes\n' \
  "$base/src/main/AndroidManifest.xml" "$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
