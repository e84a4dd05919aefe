#!/usr/bin/env bash
# Called by Maven at generate-sources (pom.xml): unpacks the AARs that maven-dependency-plugin
# copied to TARGET/aars, puts their classes on the class paths and makes R and the resources apk
# with aapt (Debian's aapt and android-framework-res).
set -euo pipefail
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/test-aar-classes" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r"

# unpack AAR $1 and its jars into folder $2; prints the AAR's package
unpack() {
    local d="$T/aar/$(basename "$1" .aar)"
    unzip -qo "$1" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        # exit code 11: an excluded name was not in the jar
        [ ! -f "$j" ] || unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'module-info.class' \
            2> /dev/null || [ $? -eq 11 ]
    done
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1
}

packages=()
res=()
for a in "$T"/aars/main/*.aar; do
    packages+=("$(unpack "$a" "$T/classes")")
    d="$T/aar/$(basename "$a" .aar)/res"
    if [ -d "$d" ] && [ -n "$(ls -A "$d")" ]; then
        # aapt 1 rejects some library resources: rewrite the unpacked copies
        find "$d" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        find "$d" -name '*.xml' -not -path '*/values*' -exec sed -i 's/="@id\//="@+id\//g' {} +
        res+=(-S "$d")
    fi
done
for a in "$T"/aars/test/*.aar; do
    [ -f "$a" ] && unpack "$a" "$T/test-aar-classes" > /dev/null
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -S src/main/res "${res[@]}" \
    --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
